package com.telvoto.baselibrary.push

import android.app.Activity
import android.content.Intent
import com.telvoto.baselibrary.push.pushUtil.PushUtils
import com.telvoto.baselibrary.utils.InitThirdFrame
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.SplashActivity
import com.telvoto.cloudinteract.activities.about.AboutOwnActivity
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.meeting
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.activities.msg.NewMessageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Main
import java.time.LocalDateTime

/** A push notice opened (issue 10): PopupPushActivity with the push service's extras routes like a tapped message. */
@RunWith(RobolectricTestRunner::class)
class PopupPushActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pushId = "p" + System.nanoTime()

    @Before
    fun noScreenAndNoNoticeYet() {
        InitThirdFrame.init() // the app has started once with consent
        Utils.mainActivity.clear()
        PushUtils.getInstance().pushNumber = 0
        PushUtils.getInstance().pushResponse = null
    }

    private fun notice(vararg ext: Pair<String, String>): Activity = Robolectric.buildActivity(PopupPushActivity::class.java,
        Intent(app, PopupPushActivity::class.java).putExtra("title", "通知").putExtra("summary", "内容")
            .putExtra("ext", JSONObject(mapOf("push_id" to pushId, *ext)).toString())).setup().get()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun next(): Intent = shadowOf(app).nextStartedActivity

    private fun reports() = Main.noticeReports().filter { it.get("push_id").asString == pushId }
        .map { listOf("feedback_type", "track_deep", "track_deep_str").joinToString("|") { k -> it.get(k).asString } }

    @Test
    fun noticeWhileClosedGoesThroughTheSplashToTheMeetingAndReportsTheDepth() {
        val room = meeting(login(), "周会", LocalDateTime.now().plusDays(1))
        Utils.setPrivacyFlag("1")
        val popup = notice("push_type" to "1", "app_mark_key" to "meet_detail", "meeting_number" to room)
        assertTrue(popup.isFinishing)
        val splash = start(SplashActivity::class.java, next().also { assertEquals(SplashActivity::class.java.name, it.component!!.className) })
        splash.findViewById<android.view.View>(R.id.btn_skip).performClick()
        start(MainActivity::class.java, next().also { assertEquals(MainActivity::class.java.name, it.component!!.className) })
        val info = next()
        assertEquals(MeetingInfoActivity::class.java.name to room.toInt(), info.component!!.className to info.getIntExtra("meetingId", 0))
        start(MeetingInfoActivity::class.java, info)
        waitFor { reports().size == 1 }
        repeat(4) { start(AboutOwnActivity::class.java) }
        waitFor { reports().size == 2 }
        val five = "MeetingInfoActivity" + ",AboutOwnActivity".repeat(4)
        assertEquals(listOf("1|1|MeetingInfoActivity", "2|5|$five"), reports())
    }

    @Test
    fun noticeWhileOpenRoutesAtOnceWebPageOrMessages() {
        start(AboutOwnActivity::class.java)
        val popup = notice("push_type" to "2", "url" to "http://127.0.0.1/notice?id=1")
        val web = next()
        assertEquals(TencentWebView::class.java.name to "http://127.0.0.1/notice?id=1", web.component!!.className to web.getStringExtra("url"))
        assertTrue(popup.isFinishing)
        notice("push_type" to "4")
        assertEquals(NewMessageActivity::class.java.name, next().component!!.className)
    }
}
