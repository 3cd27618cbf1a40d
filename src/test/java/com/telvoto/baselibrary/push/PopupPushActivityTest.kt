/*
 * Drives PopupPushActivity with the extras a push carries (title, summary and an ext JSON holding
 * push_id and routing keys) and follows the screens it starts under Robolectric. When no screen is
 * open, the notice leads through SplashActivity and MainActivity to its target. When a screen is
 * already open, it goes straight to a web page or the messages screen. Reports for the notice are
 * read back from the stubs server's Main and reduced to feedback_type|track_deep|track_deep_str
 * strings, so depth counts compare as plain lists. Each test starts and ends with an empty
 * main-screen list and a zeroed PushUtils count and response.
 */
package com.telvoto.baselibrary.push

import android.app.Activity
import android.content.Intent
import android.view.View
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
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Main
import java.time.LocalDateTime

/** A push notice opened: PopupPushActivity with the push service's extras routes like a tapped message. */
@RunWith(RobolectricTestRunner::class)
class PopupPushActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built from the clock for each test instance, so reports left by other tests never match this
     * test's push_id filter.
     */
    private val pushId = "p" + System.nanoTime()

    /**
     * Runs both before and after each test, so the screen list and PushUtils count and response
     * are zero on both sides of it.
     */
    @Before
    @After
    fun noScreenAndNoNoticeYet() {
        InitThirdFrame.init() // the app has started once with consent
        Utils.mainActivity.clear()
        PushUtils.getInstance().pushNumber = 0
        PushUtils.getInstance().pushResponse = null
    }

    /**
     * The ext map is built from push_id first and the caller's pairs after it, and mapOf keeps the
     * last value for a key. That is how a caller replaces push_id with its own id.
     */
    private fun notice(vararg ext: Pair<String, String>): Activity = start(PopupPushActivity::class.java, Intent().putExtra("title", "通知")
        .putExtra("summary", "内容").putExtra("ext", JSONObject(mapOf("push_id" to pushId, *ext)).toString()))

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The screen the app started next, checked to be cls. */
    private fun next(cls: Class<*>): Intent = shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Keeps the reports for one push_id and turns each into one string, e.g. type 2, depth 5 and
     * the screen list become 2|5|MeetingInfoActivity,AboutOwnActivity,...
     */
    private fun reports(id: String = pushId) = Main.noticeReports().filter { it.get("push_id").asString == id }
        .map { listOf("feedback_type", "track_deep", "track_deep_str").joinToString("|") { k -> it.get(k).asString } }

    @Test
    fun noticeWhileClosedGoesThroughTheSplashToTheMeetingAndReportsTheDepth() {
        val room = meeting(login(), "周会", LocalDateTime.now().plusDays(1))
        Utils.setPrivacyFlag("1")
        val popup = notice("push_type" to "1", "app_mark_key" to "meet_detail", "meeting_number" to room)
        assertTrue(popup.isFinishing)
        // The splash is built from the intent the popup started, and skipping its countdown sends
        // it on to MainActivity, which then opens the meeting.
        start(SplashActivity::class.java, next(SplashActivity::class.java)).findViewById<View>(R.id.btn_skip).performClick()
        start(MainActivity::class.java, next(MainActivity::class.java))
        val info = next(MeetingInfoActivity::class.java)
        assertEquals(room.toInt(), info.getIntExtra("meetingId", 0))
        start(MeetingInfoActivity::class.java, info)
        // The type 1 report with depth 1 comes once the meeting screen is open; waitFor polls
        // until it shows.
        waitFor { reports().size == 1 }
        // Four more screens bring the depth to five, and the type 2 report then lists all five
        // names in order.
        repeat(4) { start(AboutOwnActivity::class.java) }
        waitFor { reports().size == 2 }
        val five = "MeetingInfoActivity" + ",AboutOwnActivity".repeat(4)
        assertEquals(listOf("1|1|MeetingInfoActivity", "2|5|$five"), reports())
    }

    @Test
    fun noticeWhileOpenRoutesAtOnceWebPageOrMessages() {
        // A screen is open first, so the notice routes straight to its target instead of through
        // the splash.
        start(AboutOwnActivity::class.java)
        val popup = notice("push_type" to "2", "url" to "http://127.0.0.1/notice?id=1")
        assertEquals("http://127.0.0.1/notice?id=1", next(TencentWebView::class.java).getStringExtra("url"))
        assertTrue(popup.isFinishing)
        notice("push_type" to "4")
        next(NewMessageActivity::class.java)
    }

    @Test
    fun aSecondNoticeReportsTheFirstUnderItsOwnIdThenCountsItsOwnScreensFromOne() {
        start(AboutOwnActivity::class.java)
        notice("push_type" to "2", "url" to "http://127.0.0.1/notice?id=1")
        start(TencentWebView::class.java, next(TencentWebView::class.java))
        start(AboutOwnActivity::class.java)
        val second = "q" + System.nanoTime()
        // Overriding push_id in ext gives the second notice its own id.
        notice("push_type" to "2", "url" to "http://127.0.0.1/notice?id=2", "push_id" to second)
        start(TencentWebView::class.java, next(TencentWebView::class.java))
        // The first notice's type 2 report stops at depth 2 (web page, then About), because the
        // second notice ended its count. The second notice restarts at 1.
        waitFor { reports().size == 2 && reports(second).isNotEmpty() }
        assertEquals(listOf("1|1|TencentWebView", "2|2|TencentWebView,AboutOwnActivity"), reports().sorted())
        assertEquals(listOf("1|1|TencentWebView"), reports(second))
    }
}
