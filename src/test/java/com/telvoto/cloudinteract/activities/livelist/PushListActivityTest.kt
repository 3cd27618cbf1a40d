package com.telvoto.cloudinteract.activities.livelist

import android.view.View
import com.telvoto.baselibrary.web.TencentWebView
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

/** My live pushes (issue 10): the user's pushes by day from the API stand-in; a tap opens the replay page. */
@RunWith(RobolectricTestRunner::class)
class PushListActivityTest {
    private fun open() = Robolectric.buildActivity(PushListActivity::class.java).setup().get()

    @Test
    fun pushesAreListedByDayAndATapOpensTheReplayPage() {
        val uid = login()
        act("act" to "saveMeetingPush", "ccmtvuid" to uid, "roomid" to "23456789", "meeting_name" to "周会直播", "liveStreamVal" to "rtmp://live/1")
        val screen = open()
        waitFor { screen.pushList.isNotEmpty() }
        assertEquals(LocalDate.now().toString(), screen.pushList.single().title)
        val row = generateSequence(byText(screen.window.decorView, "周会直播")) { it.parent as? View }.first { it.hasOnClickListeners() }
        row.performClick()
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TencentWebView::class.java.name, web.component!!.className)
        assertEquals(System.getProperty("api.base") + "/live?roomid=23456789" to "周会直播", web.getStringExtra("url") to web.getStringExtra("title"))
    }

    @Test
    fun noPushesShowsTheEmptyView() {
        login()
        val screen = open()
        waitFor { texts(screen.window.decorView).contains("暂无数据") }
    }
}
