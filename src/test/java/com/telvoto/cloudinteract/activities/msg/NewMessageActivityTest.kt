/*
 * Opens NewMessageActivity for a freshly logged-in user and checks how notices from TestServer are
 * paged and where a tap on each one leads. Before each test the third-party frameworks are
 * initialised. After each test the push response held by PushUtils is cleared, so no notice
 * carries over. open() waits until the list adapter holds data. tap() scrolls a row into view,
 * clicks it and returns the activity that was started, or null if none was.
 */
package com.telvoto.cloudinteract.activities.msg

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.telvoto.TestServer
import com.telvoto.baselibrary.push.pushUtil.PushUtils
import com.telvoto.baselibrary.utils.InitThirdFrame
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.meeting
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.activities.msg.model.PlatformMegResponse.NoticePage.Notice
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime

/** Messages: the platform notices from the API stand-in, paged by 10; a tap routes by push type. */
@RunWith(RobolectricTestRunner::class)
class NewMessageActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: NewMessageActivity
    /**
     * These getters read from screen each time, so they are valid only after open().
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.platform_rv)
    private val adapter get() = list.adapter as BaseQuickAdapter<*, *>
    private val refresh get() = screen.findViewById<SmartRefreshLayout>(R.id.refresh)

    @Before fun consented() = InitThirdFrame.init() // the splash starts ARouter once the user consents

    @After fun noNoticeLeft() = PushUtils.getInstance().setPushResponse(null)

    private fun open() {
        screen = Robolectric.buildActivity(NewMessageActivity::class.java).setup().get()
        // The safe call keeps waiting while the list view is missing, and the check passes only
        // once the adapter's data is non-empty.
        waitFor { screen.findViewById<RecyclerView>(R.id.platform_rv)?.let { adapter.data.isNotEmpty() } == true }
    }

    private fun tap(position: Int): Intent? {
        list.scrollToPosition(position)
        // Scrolling lays the row out later, so this waits until its view holder exists before
        // clicking.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // This returns null when the tap started no activity.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun noticesComeTenAPageAndAMeetingNoticeOpensItsDetails() {
        val uid = login()
        // Seven meetings are created for the user on the following seven days, and each meeting's
        // roomid is kept.
        val rooms = (1..7).map { meeting(uid, "例会$it", LocalDateTime.now().plusDays(it.toLong())) }
        open()
        assertEquals(10, adapter.itemCount)
        refresh.autoLoadMore()
        // The first page shows 10 notices, and loading more adds the 11th.
        waitFor { adapter.itemCount == 11 && refresh.state == RefreshState.None }
        // autoLoadMore returning false means no further page is requested.
        assertFalse(refresh.autoLoadMore())
        refresh.autoRefresh()
        // A refresh reloads only the first page of 10.
        waitFor { adapter.itemCount == 10 }
        val info = tap(0)!!
        // The top notice belongs to the last meeting created, and its roomid is passed as the int
        // extra meetingId.
        assertEquals(MeetingInfoActivity::class.java.name to rooms.last().toInt(), info.component!!.className to info.getIntExtra("meetingId", 0))
    }

    @Test
    fun webNoticeOpensThePageOthersOpenMessagesAndType3OrNoTargetDoNothing() {
        login()
        open()
        // A fresh user receives four notices with push types 2, 4, 1 and 3, in that order.
        assertEquals(listOf("2", "4", "1", "3"), adapter.data.map { (it as Notice).push_type })
        val web = tap(0)!!
        // Type 2 opens the web view with the notice's page address on the server.
        assertEquals(TencentWebView::class.java.name to TestServer.url() + "/notice?id=1", web.component!!.className to web.getStringExtra("url"))
        assertEquals(NewMessageActivity::class.java.name, tap(1)!!.component!!.className)
        // Tapping types 1 and 3 starts nothing.
        assertNull(tap(2))
        assertNull(tap(3))
        @Suppress("UNCHECKED_CAST")
        (adapter as BaseQuickAdapter<Notice, *>).addData(Notice("", "平台通知", "", "", "", "空通知", "9", null, "", "2", "", "", null))
        assertNull(tap(4))
        (adapter as BaseQuickAdapter<Notice, *>).addData(Notice("", "平台通知", "", "", "new_feature", "无会议号", "10", "4", "", "2", "", "", ""))
        // A notice with new_feature and "4" in its fields opens the messages screen again.
        assertEquals(NewMessageActivity::class.java.name, tap(5)!!.component!!.className)
    }
}
