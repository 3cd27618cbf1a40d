/*
 * A bottom control bar for short-video playback that inflates its own layout and shows elapsed
 * time, total length and a seek bar whose maximum is the video length. The host pushes state in:
 * setAllLength or setVideoPosition update the bar, with setVideoPosition reading the duration from
 * an attached AliPlayer when there is one, and setCurrentStatus swaps the status icon and stores
 * its code. User input flows out: the start and end of a drag report the seek-bar progress through
 * OnSeekListener, and a tap on the icon passes the stored play-state code to
 * OnPlayStatusChangeListener. Every constructor inflates and binds the views, so the setters work
 * right after construction.
 */
package com.telvoto.cloudinteract.activities.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.telvoto.cloudinteract.R;
import com.telvoto.cloudinteract.utils.TimeFormater;

public class ControlViewShortVideo extends LinearLayout {

    /**
     * Last value passed to setVideoPosition, used for both the progress and the elapsed text.
     */
    private int mVideoPosition = 0;

    private TextView tvAllLength;
    private SeekBar mSeekBar;
    private TextView tvNow;
    private OnSeekListener mOnSeekListener;
    private AliPlayer mVideoListPlayer;
    private ImageView imgStatus;
    /**
     * Last code given to setCurrentStatus, starting at 1, and sent unchanged when the icon is
     * tapped.
     */
    int playState = 1;
    private OnPlayStatusChangeListener mOnPlayStatusChangeListener;

    public ControlViewShortVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ControlViewShortVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only this constructor attaches a player at build time; the XML constructors leave it null
     * until setVideoPlayer, so updateInfoBar falls back to a zero length.
     */
    public ControlViewShortVideo(Context context, AliPlayer player) {
        super(context);
        mVideoListPlayer = player;
        initView();
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.mOnSeekListener = listener;
    }

    public void setOnPlayStatusChangeListener(OnPlayStatusChangeListener listener) {
        this.mOnPlayStatusChangeListener = listener;
    }


    public void setVideoPosition(int position) {
        this.mVideoPosition = position;
        updateInfoBar();
    }

    /**
     * The duration is cast to int for the seek-bar max, and SeekBar clamps progress to that max,
     * so with no player the progress shows 0; e.g. duration 12000 and position 5000 give max 12000
     * and progress 5000.
     */
    private void updateInfoBar() {
        if (this.mVideoListPlayer != null) {
            tvAllLength.setText(TimeFormater.formatMs(mVideoListPlayer.getDuration()));
            mSeekBar.setMax((int) mVideoListPlayer.getDuration());
        } else {
            tvAllLength.setText("/" +
                    TimeFormater.formatMs(0));
            mSeekBar.setMax(0);
        }
        mSeekBar.setProgress(mVideoPosition);
        tvNow.setText(TimeFormater.formatMs(mVideoPosition));
    }


    /**
     * Only stores the player; the bar picks up its duration on the next setVideoPosition.
     */
    public void setVideoPlayer(AliPlayer player) {
        this.mVideoListPlayer = player;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_control_bar, this, true);
        findAllViews();
        setViewListener();
    }

    public void setAllLength(long length) {
        tvAllLength.setText(TimeFormater.formatMs(length));
        mSeekBar.setMax((int) length);
    }

    private void findAllViews() {
        mSeekBar = findViewById(R.id.seeker);
        mSeekBar.getThumb().setColorFilter(Color.parseColor("#FFFFFFFF"), PorterDuff.Mode.SRC_ATOP);
        tvAllLength = findViewById(R.id.all);
        tvAllLength.setText(TimeFormater.formatMs(0));
        tvNow = findViewById(R.id.now);
        tvNow.setText(TimeFormater.formatMs(0));
        imgStatus = findViewById(R.id.img_status);
    }

    private void setViewListener() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("123", "progress:" + progress + "fromUser" + fromUser);
                // This also fires on programmatic setProgress, so the elapsed text follows both
                // drags and updates from the host.
                tvNow.setText(TimeFormater.formatMs(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekEnd(seekBar.getProgress());
                }
            }
        });

        imgStatus.setOnClickListener(v -> mOnPlayStatusChangeListener.onChange(playState));

    }

    public void setCurrentStatus(int status) {
        playState = status;
        // Codes other than 1, 2 and 4 keep the current icon but still replace playState.
        if (status == 1) {
            imgStatus.setImageResource(R.drawable.img_video_play);
        } else if (status == 2||status==4) {
            imgStatus.setImageResource(R.drawable.img_video_pause);
        }
    }
}
