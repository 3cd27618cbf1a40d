/*
 * Tests PlayRecordActivity, which gets a video id through the videoPath extra. The screen asks
 * getVideoInfo for the address, and Robolectric's metadata shadow supplies the duration registered
 * for that address. open() registers the duration first and then builds the screen. play() waits
 * until the spinner is gone, playState is 1 and the total label has left 00:00. run() advances the
 * main looper clock, which is what moves the position label. The three tests cover the playback
 * controls, a server that cannot be reached, and an address that works only after its upload
 * arrives.
 */
package com.telvoto.cloudinteract.activities.record

import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.os.Looper
import android.view.View
import android.widget.*
import com.telvoto.TestServer
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.activities.player.VideoPlayerView
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.replay
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.slot
import com.telvoto.cloudinteract.activities.record.RecordVideosActivityTest.Companion.upload
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Playing a recording: the address from getVideoInfo, the player stand-in and the controls. */
@RunWith(RobolectricTestRunner::class)
class PlayRecordActivityTest {
    private lateinit var screen: PlayRecordActivity
    private val player get() = screen.findViewById<VideoPlayerView>(R.id.player)

    /** Opens the replay of videoId, whose video the device reads as lasting ms. */
    private fun open(videoId: String, ms: Long) {
        // The key has to match the address the screen builds, TestServer.url() + "/video?videoid="
        // + id; otherwise no duration is reported.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(TestServer.url() + "/video?videoid=" + videoId,
            emptyMap()), METADATA_KEY_DURATION, ms.toString())
        screen = Robolectric.buildActivity(PlayRecordActivity::class.java,
            Intent().putExtra("videoPath", videoId).putExtra("meetingName", "周会")).setup().get()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
    private fun icon() = screen.findViewById<ImageView>(R.id.img_status).drawable.constantState
    private fun iconOf(res: Int) = screen.getDrawable(res)!!.constantState
    private fun play() = waitFor { !shown(R.id.progress_bar) && player.playState == 1 && text(R.id.all) != "00:00" }
    private fun click(id: Int) = screen.findViewById<View>(id).performClick()
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsThenPauseResumeSeekAndReplayAfterTheEnd() {
        // 3,725,000 ms is 1 h 2 min 5 s. From one hour up, the label takes the H:MM:SS form,
        // "1:02:05".
        open(replay(login(), "周会"), 3_725_000)
        play()
        assertEquals(listOf("周会", "1:02:05", iconOf(R.drawable.img_video_play)), listOf(text(R.id.title_text_child), text(R.id.all), icon()))
        // Advancing the clock by 3.1 s moves the position label to 00:03.
        run(3100)
        assertEquals("00:03", text(R.id.now))
        click(R.id.control_view)
        // Tapping the control area pauses: playState becomes 2, the pause overlay shows, and the
        // icon switches.
        assertEquals(listOf(2, true, iconOf(R.drawable.img_video_pause)), listOf(player.playState, shown(R.id.iv_pause), icon()))
        run(5000)
        // While paused, five seconds pass without the position moving.
        assertEquals("00:03", text(R.id.now))
        click(R.id.control_view)
        assertEquals(1 to false, player.playState to shown(R.id.iv_pause))
        // The third tap pauses again before seeking. Releasing the seek bar resumes play at
        // 3,720,000 ms, which is 1:02:00.
        click(R.id.control_view)
        val seek = screen.findViewById<SeekBar>(R.id.seeker)
        val drag = shadowOf(seek).onSeekBarChangeListener
        drag.onStartTrackingTouch(seek)
        seek.progress = 3_720_000
        drag.onStopTrackingTouch(seek)
        assertEquals(listOf(1, false, "1:02:00"), listOf(player.playState, shown(R.id.iv_pause), text(R.id.now)))
        // Six seconds from 1:02:00 runs past the end at 1:02:05. playState becomes 4, the replay
        // button shows, and the label stops at the total.
        run(6000)
        assertEquals(listOf(4, true, "1:02:05", iconOf(R.drawable.img_video_pause)), listOf(player.playState, shown(R.id.btn_replay), text(R.id.now), icon()))
        click(R.id.btn_replay)
        play()
        run(1100)
        // After replay, 1.1 s of play shows 00:01 and hides the replay button.
        assertEquals("00:01" to false, text(R.id.now) to shown(R.id.btn_replay))
    }

    @Test
    fun aNetworkErrorIsAskedAgainNotReadAsAnAnswer() {
        val page = Robolectric.buildActivity(PlayRecordActivity::class.java, Intent().putExtra("videoPath", "none"))
        // With the server down, the screen is built and left for over 2 s of real time between
        // looper runs. It must stay open rather than treat the failed request as a final answer.
        TestServer.down {
            screen = page.setup().get()
            run(100)
            Thread.sleep(2200)
            run(100)
            assertFalse(screen.isFinishing)
        }
        // Teardown happens outside the down block. Destroying the screen ends its repeated
        // requests.
        page.pause().stop().destroy() // the asking stops with the screen
    }

    @Test
    fun theAddressIsAskedForAgainUntilTheUploadHasArrived() {
        // The slot exists, but nothing has been uploaded to it yet.
        val slot = slot()
        open(slot.getString("VideoId"), 65_000)
        run(100)
        Thread.sleep(2500)
        run(100)
        // After 2.5 s without an upload, the screen still shows no duration of 01:05, which is
        // 65,000 ms.
        assertFalse(shown(R.id.progress_bar) || text(R.id.all) == "01:05")
        upload(slot)
        // Once the upload arrives, a later request succeeds and playback starts.
        play()
        assertEquals("01:05", text(R.id.all))
    }
}
