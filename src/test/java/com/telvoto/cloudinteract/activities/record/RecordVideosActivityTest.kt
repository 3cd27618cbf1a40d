/*
 * Tests RecordVideosActivity, which lists replays grouped by day, offers to merge this device's
 * offline recordings, deletes rows by swipe and opens a row for playing. The companion helpers
 * seed TestServer, and PlayRecordActivityTest reuses them. slot() asks for an upload slot,
 * upload() posts 64 zero bytes to its address, and replay() does both and then registers the
 * replay for a uid, day and optional device number. device() stores a fresh id, so only replays
 * registered with that id count as this device's offline recordings. swipeDelete opens a row's
 * right menu and taps its first item.
 */
package com.telvoto.cloudinteract.activities.record

import android.os.Looper
import android.provider.Settings
import android.view.*
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvoto.TestServer
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.act
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.byText
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.dialog
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.texts
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.toast
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** My recordings: offline merge, replays by day, swipe delete, tap to play. */
@RunWith(RobolectricTestRunner::class)
class RecordVideosActivityTest {
    companion object {
        /** An upload slot from the stand-in (VideoId, UploadAddress, UploadAuth). */
        fun slot(): JSONObject = act("act" to "getCreateUploadVideo").getJSONObject("data")

        /** POSTs the file's bytes to the slot as the VOD client does. */
        fun upload(slot: JSONObject) = (URL(slot.getString("UploadAddress")).openConnection() as HttpURLConnection).run {
            doOutput = true
            // The slot's auth value goes in the header, and a response code other than 200 fails
            // the test inside the helper.
            setRequestProperty("X-Upload-Auth", slot.getString("UploadAuth"))
            outputStream.use { it.write(ByteArray(64)) }
            assertEquals(200, responseCode)
        }

        /** Uploads a recording and registers its replay; returns its videoid. */
        fun replay(uid: String, name: String, day: String = "2024-06-01", device: String = ""): String {
            // The video is uploaded before the replay is registered, so the registered videoid
            // already has content behind it.
            val up = slot().also { upload(it) }
            act("act" to "saveAPPMeetingReplay", "videoid" to up.getString("VideoId"), "create_uid" to uid, "roomname" to name,
                "roomid" to "12345678", "fileName" to "$name.mp4", "fileSize" to "1.5MB", "ctime" to "$day 10:00:00", "equipment_no" to device)
            return up.getString("VideoId")
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: RecordVideosActivity

    /** The device's ID; a device answers it also through Settings.System (moved key), as the screen reads it. */
    private fun device() = ("dev" + System.nanoTime()).also { Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, it) }

    private fun open() = Robolectric.buildActivity(RecordVideosActivity::class.java).setup().get().also { screen = it }

    private fun answer(id: Int) = dialog().findViewById<View>(id).performClick()
    private fun days() = screen.findViewById<RecyclerView>(R.id.rv_record_videos)
    /**
     * recordList holds one entry per day group.
     */
    private fun dayCount() = screen.recordList.size
    /**
     * This searches the text of every TextView in the window, including empty-state texts.
     */
    private fun shown(t: String) = texts(screen.window.decorView).contains(t)

    /**
     * This is the list of rows inside the first day group.
     */
    private fun child(): SwipeRecyclerView = days().getChildAt(0).findViewById(R.id.rv_child)

    private fun swipeDelete(row: Int) {
        child().smoothOpenRightMenu(row)
        // Idling lets the menu finish opening before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        child().getChildAt(row).findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
    }

    @Test
    fun offlineRecordingsMergeThenListByDayDeleteAndPlay() {
        val uid = login()
        // The replay under 10008594 carries this device's id and so becomes an offline recording
        // to merge. The user's own replay is on a different day.
        replay("10008594", "离线会议", "2024-06-02", device())
        val mine = replay(uid, "周会", "2024-06-01")
        open()
        waitFor { texts(dialog()).contains("发现本设备有离线录制") }
        answer(R.id.tv_sure)
        waitFor { dayCount() == 2 }
        assertEquals("已合并1个离线录制文件", toast())
        // After the merge, the two days are listed with the later one first.
        assertEquals(listOf("2024-06-02", "2024-06-01"), screen.recordList.map { it.title })
        assertTrue(shown("离线会议"))
        // The first row of the first day is the merged offline replay.
        swipeDelete(0)
        assertTrue(texts(dialog()).contains("确认彻底删除会议录制？"))
        answer(R.id.tv_sure)
        waitFor { toast() == "删除成功" && dayCount() == 1 }
        // Climbs up the parent chain from the text view to the first ancestor with a click
        // listener, which is the row.
        generateSequence(byText(days(), "周会")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val play = shadowOf(app).nextStartedActivity
        // The tap opens PlayRecordActivity with the videoid and meeting name of the user's own
        // replay.
        assertEquals(listOf(PlayRecordActivity::class.java.name, mine, "周会"),
            listOf(play.component!!.className, play.getStringExtra("videoPath"), play.getStringExtra("meetingName")))
    }

    @Test
    fun skippingTheMergeListsOnlyOwnReplaysAndRefreshShowsNewOnes() {
        val uid = login()
        replay("10008594", "离线会议", device = device())
        open()
        waitFor { texts(dialog()).contains("发现本设备有离线录制") }
        // Declining the merge leaves only the user's own replays, and there are none yet, so the
        // list shows the empty text.
        answer(R.id.tv_cancel)
        waitFor { shown("暂无数据") }
        assertEquals(0, dayCount())
        replay(uid, "周会")
        // A refresh picks up the replay registered after the screen opened.
        screen.findViewById<SmartRefreshLayout>(R.id.srl_fresh).autoRefresh()
        waitFor { dayCount() == 1 && shown("周会") }
        TestServer.down {
            // With the server down, a refresh empties the list instead of keeping the old row.
            screen.findViewById<SmartRefreshLayout>(R.id.srl_fresh).autoRefresh()
            waitFor { shown("暂无数据") && !shown("周会") }
        }
    }

    @Test
    fun deletingOneOfTwoKeepsTheDayAndCancelKeepsTheRow() {
        // Storing a fresh id means no replay registered with a device id in another test matches
        // this device.
        device()
        val uid = login()
        replay(uid, "早会")
        replay(uid, "晚会")
        open()
        waitFor { shown("早会") && shown("晚会") }
        swipeDelete(0)
        // Cancelling the confirm dialog deletes nothing, so both rows remain.
        answer(R.id.tv_cancel)
        swipeDelete(1)
        answer(R.id.tv_sure)
        waitFor { toast() == "删除成功" && !shown("早会") }
        // Deleting row 1 removes 早会, but the day stays because 晚会 is still in it.
        assertEquals(1 to 1, dayCount() to child().adapter!!.itemCount)
        assertTrue(shown("晚会"))
    }
}
