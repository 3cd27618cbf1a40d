/*
 * Plays a short video from a URL in an AliPlayer and shows it on a TextureView, with a spinner, a
 * replay button, a sliding pause icon and a ControlViewShortVideo bar laid over it. The
 * constructor inflates the layout and then wires up the texture surface, the player and the
 * control view in turn. playVideo sets the source and prepares it; the prepared callback starts
 * playback, gives the control view the duration and hides the spinner. Position updates reach the
 * bar through a weakly held info listener. playState is shared with the control view and drives
 * every tap, seek and pause-icon change, and destroy frees the surface and the player.
 */
package com.telvoto.cloudinteract.activities.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.player.view.ControlViewShortVideo
import com.telvoto.cloudinteract.activities.player.view.OnSeekListener
import java.lang.ref.WeakReference

/**
 * 短视频播放器
 */

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Created once by initAliVcPlayer during construction; destroy releases the player but leaves
     * this field set.
     */
    var mVideoPlayer: AliPlayer? = null
    /**
     * Both surface fields are filled when the TextureView's texture becomes available and are
     * released on texture destruction or in destroy.
     */
    var mSurfaceTexture: SurfaceTexture? = null
    var mSurface: Surface? = null

    // 1 = playing, 2 = paused, 4 = completed
    var playState = 1
    /**
     * True from the completion callback until the next prepared callback, so onSeekEnd only moves
     * the bar in that window.
     */
    private var isCompleted = false
    private var needShowPauseView = false
    /**
     * 5 * 60 * 1000 = 300000, compared with getDuration() in isAutoAccurate.
     */
    private val ACCURATE = 5 * 60 * 1000
    private var inSeek = true

    /**
     * Holds the view only weakly, so this listener, once handed to the player, keeps no strong
     * reference to the view.
     */
    private class VideoPlayerInfoListener(player: VideoPlayerView) :
        IPlayer.OnInfoListener {
        private val weakReference: WeakReference<VideoPlayerView>? = WeakReference(player)

        override fun onInfo(infoBean: InfoBean) {
            // get() returns null once the view has been collected, and the info is then dropped.
            val videoPlayerView = weakReference!!.get()
            videoPlayerView?.sourceVideoPlayerInfo(infoBean)
        }
    }

    /**
     * The layout must be inflated first because every later step uses findViewById, and the player
     * must exist before initSeekBar passes it to the control view.
     */
    init {
        inSeek = true
        inflate(context, R.layout.view_video_player, this)
        initTextureView()
        initAliVcPlayer()
        initSeekBar()
    }


    private fun initTextureView() {
        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {

                override fun onSurfaceTextureAvailable(
                    surfaceTexture: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // The callback comes after init, so the player already exists and output goes
                    // to the new Surface; redraw repaints the current frame on it.
                    mSurfaceTexture = surfaceTexture
                    mSurface = Surface(surfaceTexture)
                    mVideoPlayer?.setSurface(mSurface)
                    mVideoPlayer?.redraw()
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // Redraws so the aspect-fit frame is laid out again for the new size.
                    mVideoPlayer?.redraw()
                }

                // The Surface made from it is released here and, by returning true, the
                // SurfaceTexture by the TextureView, so a reattached view starts from fresh ones.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // The player is detached before the Surface is released, so it is not left
                    // holding a freed surface.
                    mVideoPlayer?.setSurface(null)
                    mSurface?.release()
                    return true;
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }
            }
    }

    private fun initAliVcPlayer() {
        mVideoPlayer = AliPlayerFactory.createAliPlayer(context)
        // Runs after every prepare (from playVideo, the replay button or state 4), so this is the
        // one place where playback starts and the state returns to 1.
        mVideoPlayer!!.setOnPreparedListener {
            findViewById<ControlViewShortVideo>(R.id.control_view).setAllLength(mVideoPlayer!!.duration)
            mVideoPlayer!!.start()
            playState = 1
            isCompleted = false
            findViewById<ControlViewShortVideo>(R.id.control_view).setCurrentStatus(
                playState
            )
            findViewById<ProgressBar>(R.id.progress_bar).visibility = GONE
        }
        mVideoPlayer!!.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        mVideoPlayer!!.setOnInfoListener(VideoPlayerInfoListener(this))
        mVideoPlayer!!.setOnCompletionListener(IPlayer.OnCompletionListener {
            findViewById<TextView>(R.id.btn_replay).visibility = VISIBLE
            playState = 4
            // A seek now only moves the bar; playback starts again through replay.
            isCompleted = true
            findViewById<ControlViewShortVideo>(R.id.control_view).setCurrentStatus(
                playState
            )
        })
        // Prepares the source set by playVideo again, with no new setDataSource, and the prepared
        // listener then starts it.
        findViewById<TextView>(R.id.btn_replay).setOnClickListener(View.OnClickListener {
            findViewById<TextView>(R.id.btn_replay).visibility = GONE
            mVideoPlayer?.prepare()
        }
        )
    }

    private fun initSeekBar() {
        findViewById<ControlViewShortVideo>(R.id.control_view).setVideoPlayer(mVideoPlayer)
        findViewById<ControlViewShortVideo>(R.id.control_view).isClickable = true

        // A tap on the bar toggles by playState: 1 pauses, 2 resumes, 4 prepares again, and any
        // other value does nothing. For example, a tap while playing sets state 2 and slides the
        // pause icon in.
        findViewById<ControlViewShortVideo>(R.id.control_view).setOnClickListener {
            if (mVideoPlayer != null) {

                when (playState) {
                    1 -> {
                        pause()
                        // setPauseView has to run after pause or resume because it reads the
                        // playState they have just set.
                        setPauseView()
                        needShowPauseView = true
                    }

                    2 -> {
                        resume()
                        setPauseView()
                    }

                    4 -> {
                        findViewById<TextView>(R.id.btn_replay).visibility = GONE
                        mVideoPlayer?.prepare()
                    }
                }
            }
        }

        findViewById<ControlViewShortVideo>(R.id.control_view).setOnSeekListener(object : OnSeekListener {
            // The bar always moves to the released position, but a real seek happens only while
            // the video has not completed.
            override fun onSeekEnd(position: Int) {
                findViewById<ControlViewShortVideo>(R.id.control_view)?.setVideoPosition(position)
                if (isCompleted) {
                    inSeek = false
                } else {
                    seekTo(position)
                    // seekTo also starts the player, so a paused state becomes 1 here and the
                    // pause icon slides out.
                    if (playState == 2) {
                        playState = 1
                        findViewById<ControlViewShortVideo>(R.id.control_view)!!.setCurrentStatus(
                            playState
                        )
                        setPauseView()
                    }
                }
            }

            override fun onSeekStart(position: Int) {
                inSeek = true
            }


            override fun onProgressChanged(progress: Int) {}
        })

        // The status reported by the control view is stored first, and then the same 1, 2 and 4
        // branches as the tap handler act on it.
        findViewById<ControlViewShortVideo>(R.id.control_view).setOnPlayStatusChangeListener { currentStatus ->
            this@VideoPlayerView.playState = currentStatus
            when (currentStatus) {
                1 -> {
                    pause()
                    setPauseView()
                    needShowPauseView = true
                }

                2 -> {
                    resume()
                    setPauseView()
                }

                4 -> {
                    findViewById<TextView>(R.id.btn_replay).visibility = GONE
                    mVideoPlayer?.prepare()
                }
            }
        }


    }

    /**
     * State 1 slides iv_pause from its place to one width to the right over 500 ms and hides it.
     * State 2 slides it back in from the right and shows it. Any other state leaves it as it is.
     */
    fun setPauseView() {
        if (playState == 1) {
            findViewById<TextView>(R.id.btn_replay).visibility = GONE
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            translateAnimation.duration = 500
            findViewById<ImageView>(R.id.iv_pause).startAnimation(translateAnimation)
            findViewById<ImageView>(R.id.iv_pause).visibility = INVISIBLE
        } else if (playState == 2) {
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            translateAnimation.duration = 500
            findViewById<ImageView>(R.id.iv_pause).startAnimation(translateAnimation)
            findViewById<ImageView>(R.id.iv_pause).visibility = VISIBLE
        }

    }

    /**
     * The spinner stays visible until the prepared listener hides it.
     */
    fun playVideo(url: String) {
        val urlSource = UrlSource()
        urlSource.uri = url
        mVideoPlayer?.setDataSource(urlSource)
        mVideoPlayer?.prepare()
        findViewById<ProgressBar>(R.id.progress_bar).visibility = VISIBLE
    }


    /**
     * The state and the control view are updated before the player is paused.
     */
    fun pause() {
        playState = 2
        findViewById<ControlViewShortVideo>(R.id.control_view)!!.setCurrentStatus(
            playState
        )
        mVideoPlayer?.pause()
    }

    /**
     * Stops the player and rewinds it to 0 without changing playState or the control view.
     */
    fun stop() {
        mVideoPlayer?.stop()
        mVideoPlayer?.seekTo(0)
    }

    fun resume() {
        playState = 1
        findViewById<ControlViewShortVideo>(R.id.control_view)!!.setCurrentStatus(
            playState
        )
        mVideoPlayer?.start()
    }


    /**
     * Returns quietly when there is no player.
     */
    fun seekTo(position: Int) {
        if (mVideoPlayer == null) {
            return
        }
        inSeek = true
        realySeekToFunction(position)
    }

    /**
     * Starting after the seek means a seek made while paused resumes playback.
     */
    private fun realySeekToFunction(position: Int) {
        isAutoAccurate(position)
        mVideoPlayer!!.start()
    }

    /**
     * The position is taken in the player's time units and widened to Long, then the seek uses
     * Accurate mode and the player is started.
     */
    private fun isAutoAccurate(position: Int) {
        if (getDuration() <= ACCURATE) {
            mVideoPlayer!!.seekTo(
                position.toLong(),
                IPlayer.SeekMode.Accurate
            )
        } else {
            mVideoPlayer!!.seekTo(
                position.toLong(),
                IPlayer.SeekMode.Accurate
            )
        }
        mVideoPlayer!!.start()
    }


    /**
     * Gives the player's Long duration as an Int, or 0 when there is no player.
     */
    fun getDuration(): Int {
        if (mVideoPlayer != null) return mVideoPlayer!!.duration.toInt()
        return 0
    }

    /**
     * Runs in this order: detach the surface, release the Surface, then the SurfaceTexture, then
     * the player.
     */
    fun destroy() {
        mVideoPlayer?.setSurface(null);
        mSurface?.release()
        mSurfaceTexture?.release()
        mVideoPlayer?.release()
    }


    /**
     * Handles only CurrentPosition info, whose extraValue becomes the bar position; other codes
     * are ignored.
     */
    private fun sourceVideoPlayerInfo(infoBean: InfoBean) {
        if (infoBean.code == InfoCode.CurrentPosition) {
            val currentPosition = infoBean.extraValue.toInt()
            findViewById<ControlViewShortVideo>(R.id.control_view)?.setVideoPosition(
                currentPosition
            )
        }
    }

    /**
     * Assumes the control view sits in a FrameLayout, since the cast throws otherwise. The margin
     * is written into the existing params object and applies on the next layout pass.
     */
    fun setPaddingBottom(navigationBarHeight: Int) {
        (findViewById<ControlViewShortVideo>(R.id.control_view).layoutParams as FrameLayout.LayoutParams).apply {
            bottomMargin = navigationBarHeight
        }
    }


}
