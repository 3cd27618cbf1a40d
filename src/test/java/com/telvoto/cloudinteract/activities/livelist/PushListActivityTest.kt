/*
 * Drives PushListActivity under Robolectric against the test server. One test saves a push through
 * act and checks that it appears under today's date. It then checks that tapping the push starts
 * TencentWebView with the replay URL and the push's name. The other test starts from an empty
 * list, appends a parsed PushDataParent to pushList and redraws the adapter to reach the
 * nameless-push placeholder. Both tests log in first and poll with waitFor, because the list is
 * filled asynchronously.
 */
package com.telvoto.cloudinteract.activities.livelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telvoto.TestServer
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.livelist.data.PushDataParent
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.act
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.byText
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.texts
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** My live pushes: the user's pushes by day from the API stand-in; a tap opens the replay page. */
@RunWith(RobolectricTestRunner::class)
class PushListActivityTest {
    /**
     * setup() takes the activity through create, start and resume before returning it.
     */
    private fun open() = Robolectric.buildActivity(PushListActivity::class.java).setup().get()

    @Test
    fun pushesAreListedByDayAndATapOpensTheReplayPage() {
        act("act" to "saveMeetingPush", "ccmtvuid" to login(), "roomid" to "23456789", "meeting_name" to "周会直播", "liveStreamVal" to "rtmp://live/1")
        val screen = open()
        waitFor { screen.pushList.isNotEmpty() }
        assertEquals(LocalDate.now().toString(), screen.pushList.single().title)
        // The name's TextView need not be the clickable view, so the walk climbs its parents to
        // the first one with a click listener, which is the row.
        generateSequence(byText(screen.window.decorView, "周会直播")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(listOf(TencentWebView::class.java.name, TestServer.url() + "/live?roomid=23456789", "周会直播"),
            listOf(web.component!!.className, web.getStringExtra("url"), web.getStringExtra("title")))
    }

    @Test
    fun noPushesShowsTheEmptyViewAndAPushWithoutANameShowsThePlaceholder() {
        login()
        val screen = open()
        waitFor { texts(screen.window.decorView).contains("暂无数据") }
        // Adding to pushList directly skips the server. A JSON row with no meeting_name and an
        // empty play_url reaches the placeholder branch.
        screen.pushList.add(screen.gson.fromJson("""{"title":"2024-06-01","week":"周六","data":[{"ctime":"10:00","roomid":"23456789","play_url":""}]}""",
            PushDataParent::class.java))
        // The adapter only draws the new row once it is told the data changed.
        screen.findViewById<RecyclerView>(R.id.rv_record_videos).adapter!!.notifyDataSetChanged()
        waitFor { texts(screen.window.decorView).contains("未知会议名称") }
    }
}
