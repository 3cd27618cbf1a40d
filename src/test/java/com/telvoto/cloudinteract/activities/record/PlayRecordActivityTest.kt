package com.telvoto.cloudinteract.activities.record

import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.activities.player.VideoPlayerView
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.replay
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.slot
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.upload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Playing a recording (issue 10): the address from getVideoInfo, the player stand-in and the controls. */
@RunWith(RobolectricTestRunner::class)
class PlayRecordActivityTest {
    private lateinit var screen: PlayRecordActivity
    private val player get() = screen.findViewById<VideoPlayerView>(R.id.player)

    /** Opens the replay of videoId, whose video the device reads as lasting ms. */
    private fun open(videoId: String, ms: Long) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(System.getProperty("api.base") + "/video?videoid=" + videoId,
            HashMap()), METADATA_KEY_DURATION, ms.toString())
        screen = Robolectric.buildActivity(PlayRecordActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            PlayRecordActivity::class.java).putExtra("videoPath", videoId).putExtra("meetingName", "周会")).setup().get()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
    private fun icon() = screen.findViewById<ImageView>(R.id.img_status).drawable.constantState
    private fun iconOf(res: Int) = screen.getDrawable(res)!!.constantState
    private fun play() = waitFor { !shown(R.id.progress_bar) && player.playState == 1 && text(R.id.all) != "00:00" }
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsThenPauseResumeSeekAndReplayAfterTheEnd() {
        open(replay(login(), "周会"), 3_725_000)
        play()
        assertEquals("周会" to "1:02:05", text(R.id.title_text_child) to text(R.id.all))
        assertEquals(iconOf(R.drawable.img_video_play), icon())
        run(3100)
        assertEquals("00:03", text(R.id.now))
        screen.findViewById<View>(R.id.control_view).performClick()
        assertEquals(2, player.playState)
        assertEquals(iconOf(R.drawable.img_video_pause), icon())
        assertEquals(true, shown(R.id.iv_pause))
        run(5000)
        assertEquals("00:03", text(R.id.now))
        screen.findViewById<View>(R.id.control_view).performClick()
        assertEquals(1 to false, player.playState to shown(R.id.iv_pause))
        screen.findViewById<View>(R.id.control_view).performClick()
        val seek = screen.findViewById<SeekBar>(R.id.seeker)
        val drag = shadowOf(seek).onSeekBarChangeListener
        drag.onStartTrackingTouch(seek)
        seek.progress = 3_720_000
        drag.onStopTrackingTouch(seek)
        assertEquals(1 to false, player.playState to shown(R.id.iv_pause))
        assertEquals("1:02:00", text(R.id.now))
        run(6000)
        assertEquals(4 to true, player.playState to shown(R.id.btn_replay))
        assertEquals("1:02:05" to iconOf(R.drawable.img_video_pause), text(R.id.now) to icon())
        screen.findViewById<View>(R.id.btn_replay).performClick()
        play()
        run(1100)
        assertEquals("00:01" to false, text(R.id.now) to shown(R.id.btn_replay))
    }

    @Test
    fun theAddressIsAskedForAgainUntilTheUploadHasArrived() {
        val slot = slot()
        open(slot.getString("VideoId"), 65_000)
        run(100)
        Thread.sleep(2500)
        run(100)
        assertFalse(shown(R.id.progress_bar) || text(R.id.all) == "01:05")
        upload(slot)
        play()
        assertEquals("01:05", text(R.id.all))
    }
}
