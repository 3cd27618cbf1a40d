/*
 * Exercises Home in MainActivity, HistoryMeetingActivity, CreateMeetingActivity and
 * MeetingInfoActivity's delete entry against the test server. Each test seeds meetings with the
 * kit's meeting helper, launches a screen and polls with waitFor, because lists fill
 * asynchronously. Home is reached through the fragment tagged "home", and its meetingList holds
 * one entry per day, with that day's meetings in data. Paging and refresh go through
 * SmartRefreshLayout's autoLoadMore and autoRefresh. When a screen starts another activity, main
 * is paused, the started intent is fed to a new controller, and main is resumed before Home's list
 * is read again.
 */
package com.telvoto.cloudinteract.activities.main

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoChild
import com.telvoto.cloudinteract.activities.main.fragment.HomeFragment
import com.telvoto.cloudinteract.activities.meeting.CreateMeetingActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.act
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.dialog
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.meeting
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.text
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.texts
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.toast
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Home's upcoming meetings, the history list and creating a meeting, on the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeMeetingsTest {
    private val hm = DateTimeFormatter.ofPattern("HH:mm")
    /**
     * This is the footer text shown once no further page exists. It is read from resources so the
     * check follows the app's strings.
     */
    private val noMore get() = RuntimeEnvironment.getApplication().getString(R.string.srl_footer_nothing)
    /**
     * Kept as a field so tests can pause and resume the main screen around the activities it
     * starts.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val home get() = main.get().supportFragmentManager.findFragmentByTag("home") as HomeFragment

    /**
     * Only holders already laid out are found, so a position that is off screen makes the !!
     * throw.
     */
    private fun group(list: View, i: Int) = list.findViewById<RecyclerView>(R.id.rv_meetings).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * getChildAt counts laid-out children, so it matches the meeting index only while every row of
     * the group is on screen.
     */
    private fun row(group: View, i: Int) = group.findViewById<RecyclerView>(R.id.rv_child).getChildAt(i)

    /** Drags a wheel up by one row, as a finger does. */
    private fun spin(wheel: NumberPicker) {
        // An unmeasured picker would not move, so the spin waits for layout.
        waitFor { wheel.height > 0 }
        // NumberPicker's wheel shows three rows, so a third of its height is one row; for example,
        // a 300 px wheel is dragged 100 px.
        wheel.scrollBy(0, -wheel.height / 3)
    }

    @Test
    fun homeListsUpcomingMeetingsByDayPagesOnTheDayCursorRefreshesAndOpensOne() {
        val uid = login()
        // LocalTime strings drop seconds only when they are zero, and the expected times are
        // compared as HH:mm.
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        // Ten minutes back puts the meeting under way. Clamping to midnight keeps it on today when
        // the test runs just after 00:00.
        val liveAt = maxOf(now.minusMinutes(10), now.toLocalDate().atStartOfDay())
        val live = meeting(uid, "早会", liveAt)
        // Five later days plus today give six day groups, one more than the first page returns.
        for (d in 1..5L) meeting(uid, "会议$d", now.plusDays(d))
        // Five minutes ahead is not yet started. Clamping to 23:59 keeps this meeting on today.
        meeting(uid, "午会", minOf(now.plusMinutes(5), now.toLocalDate().atTime(23, 59)))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home.meetingList.isNotEmpty() }
        val page = home.view!!
        assertEquals(5, home.meetingList.size)
        val today = group(page, 0)
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so value - 1 indexes the
        // seven-character string.
        assertEquals(listOf("星期" + "一二三四五六日"[now.dayOfWeek.value - 1], now.toLocalDate().toString()), texts(today).take(2))
        // Empty texts are dropped. Without a duration argument, the expected end is liveAt plus 60
        // minutes.
        assertEquals(listOf("早会", "进行中", "会议号：", live, "${liveAt.format(hm)}-${liveAt.plusMinutes(60).format(hm)}"),
            texts(row(today, 0)).filter { it.isNotEmpty() })
        val status = (0..1).map { row(today, it).findViewById<TextView>(R.id.tv_status) }
        // Row 0 is under way and row 1 is not started, so each must show its own status colour,
        // and row 1 also shows its label.
        assertEquals(listOf("#1F88FF", "#F88C3B").map(Color::parseColor) + "未开始", status.map { it.currentTextColor } + status[1].text.toString())

        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoLoadMore reports whether it started a load, so waitFor retries until one begins.
        waitFor { refresh.autoLoadMore() }
        waitFor { home.meetingList.size == 6 }
        // currentMeetingTime is the paging cursor; after the second page it holds the last loaded
        // day, today plus 5.
        assertEquals(now.toLocalDate().plusDays(5).toString(), home.currentMeetingTime)
        // Loading from that cursor finds nothing more, so the footer switches to the no-more text
        // and the list stays at six.
        waitFor { refresh.state == RefreshState.None && refresh.autoLoadMore() }
        waitFor { noMore in texts(page) }
        assertEquals(6, home.meetingList.size)

        // Added after loading, so only a refresh can bring it in.
        meeting(uid, "晚会", now.plusDays(1))
        waitFor { refresh.state == RefreshState.None && refresh.autoRefresh() }
        waitFor { home.meetingList[1].data!!.size == 2 }
        // A refresh starts again from the first page, so five days return and the no-more footer
        // is cleared.
        assertEquals(5, home.meetingList.size)
        assertFalse(noMore in texts(page))

        row(group(page, 0), 0).performClick()
        val open = shadowOf(main.get()).nextStartedActivity
        assertEquals(MeetingInfoActivity::class.java.name, open.component!!.className)
        // meeting() returns the id as a string, while the activity sends it as an int extra.
        assertEquals(live.toInt() to "早会", open.getIntExtra("meetingId", 0) to (open.getSerializableExtra("meetingInfo") as MeetingInfoChild).meeting_name)
    }

    @Test
    fun historyListsPastMeetingsNewestDayFirstWithoutAStatusLabel() {
        val uid = login()
        // Meetings go on day and day-4. The meeting a year later must stay out of the history
        // list.
        val day = LocalDate.now().minusDays(3).atTime(9, 0)
        meeting(uid, "上周会", day.minusDays(4))
        // A duration of 30 gives the 09:00-09:30 range checked below.
        meeting(uid, "前天会", day, 30)
        meeting(uid, "未来会", day.plusYears(1))
        val history = Robolectric.buildActivity(HistoryMeetingActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_meetings)
        waitFor { list.adapter!!.itemCount == 2 }
        // The groups come newest day first, and each group's second text is its date.
        assertEquals(listOf(day, day.minusDays(4)).map { it.toLocalDate().toString() }, (0..1).map { texts(group(history.window.decorView, it))[1] })
        val row = row(group(list, 0), 0)
        assertEquals(listOf("前天会", "09:00-09:30"), listOf(row.text(R.id.tv_name), row.text(R.id.meeting_time)))
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_status).visibility)
        waitFor { history.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore() }
        waitFor { noMore in texts(list.rootView) }
        row.performClick()
        // Tapping a past meeting starts no activity.
        assertNull(shadowOf(history).nextStartedActivity)
    }

    @Test
    fun createChecksInOrderFillsThePickedTimesAndTheMeetingIsListedOnHome() {
        login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Home starts empty, so the meeting created later is the first entry.
        waitFor { "暂无数据" in texts(home.view!!) }
        home.view!!.findViewById<View>(R.id.new_meeting).performClick()
        main.pause()
        val create = Robolectric.buildActivity(CreateMeetingActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        // Each submit taps create and returns the latest toast.
        val submit = { create.findViewById<View>(R.id.btn_create).performClick(); toast() }
        // Validation runs in a fixed order of name, start time, duration and password. Each step
        // fills one more field and expects the next message.
        assertEquals("请输入会议主题", submit())
        create.findViewById<EditText>(R.id.meeting_name).setText("周会")
        assertEquals("请选择开始时间", submit())

        create.findViewById<View>(R.id.meeting_start).performClick()
        // The year wheel is the first child of the date-time selector.
        val year = (dialog().findViewById<ViewGroup>(R.id.date_time_selector)).getChildAt(0) as NumberPicker
        spin(year)
        dialog().findViewById<View>(R.id.btn_sure).performClick()
        val start = create.window.decorView.text(R.id.meeting_start)
        // Only the year is spun, so the rest of the start time is matched by shape; the start
        // string doubles as the failure message.
        assertTrue(start, start.matches(Regex("${LocalDate.now().year + 1}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        assertEquals("请选择会议时长", submit())

        create.findViewById<View>(R.id.meeting_duration).performClick()
        // Confirming while both duration wheels are untouched is refused with the same message.
        dialog().findViewById<View>(R.id.btn_sure).performClick()
        assertEquals("请选择会议时长", toast())
        // One hour step and two minute steps give 1 h 30 min, so the minute wheel moves in
        // 15-minute steps here.
        for ((wheel, steps) in listOf(R.id.hour_selector to 1, R.id.minute_selector to 2)) {
            repeat(steps) { spin(dialog().findViewById<ViewGroup>(wheel).getChildAt(0) as NumberPicker) }
        }
        dialog().findViewById<View>(R.id.btn_sure).performClick()
        assertEquals("1小时30分钟", create.window.decorView.text(R.id.meeting_duration))

        // Ticking the box makes a password required, and three digits fall short of the 4-6 rule.
        create.findViewById<View>(R.id.cb_need_pwd).performClick()
        create.findViewById<EditText>(R.id.meeting_pwd).setText("123")
        assertEquals("请输入4-6位数字密码", submit())
        create.findViewById<EditText>(R.id.meeting_pwd).setText("1234")
        create.findViewById<View>(R.id.btn_create).performClick()
        // The screen finishes only after the create request returns, so the wait covers the round
        // trip.
        waitFor { create.isFinishing }
        assertEquals("会议创建成功", toast())

        main.resume()
        waitFor { home.meetingList.isNotEmpty() }
        val made = home.meetingList[0].data!![0]
        // The start string's HH:mm begins at index 11, and the expected end is that start plus 90
        // minutes.
        assertEquals(listOf("周会", start.substring(11), LocalDateTime.parse(start.replace(' ', 'T')).plusMinutes(90).format(hm)),
            listOf(made.meeting_name, made.meeting_start_time, made.meeting_end_time))
        // The password set at creation verifies with code 1, so it reached the server.
        assertEquals(1, act("act" to "verifyMeeting", "ccmtvuid" to "", "roomid" to made.roomid!!, "meeting_password" to "1234").getInt("code"))

        main.pause()
        // Built without an intent, and the fields are filled directly instead of through the
        // dialogs.
        val again = Robolectric.buildActivity(CreateMeetingActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.meeting_name).setText("无密码会")
        again.findViewById<TextView>(R.id.meeting_start).text = start
        again.findViewById<TextView>(R.id.meeting_duration).text = "1小时30分钟"
        // allTime is set to the same 90 minutes as the label text.
        again.allTime = 90
        again.findViewById<View>(R.id.cb_need_pwd).performClick()
        again.findViewById<EditText>(R.id.meeting_pwd).setText("1234")
        again.findViewById<View>(R.id.cb_need_pwd).performClick() // turned off again: the typed password is not sent
        again.findViewById<View>(R.id.btn_create).performClick()
        waitFor { again.isFinishing }
        main.resume()
        waitFor { home.meetingList.flatMap { it.data!! }.size == 2 }
        val open = home.meetingList.flatMap { it.data!! }.first { it!!.meeting_name == "无密码会" }!!
        // An empty password verifies for this meeting, so none was stored.
        assertEquals(1, act("act" to "verifyMeeting", "ccmtvuid" to "", "roomid" to open.roomid!!, "meeting_password" to "").getInt("code"))
    }

    @Test
    fun moreMenuDeletesTheMeetingAndHomeNoLongerListsIt() {
        meeting(login(), "待删会", LocalDateTime.now().plusHours(1))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home.meetingList.isNotEmpty() }
        row(group(home.view!!, 0), 0).performClick()
        main.pause()
        val info = Robolectric.buildActivity(MeetingInfoActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        info.findViewById<View>(R.id.base_ll_right).performClick()
        dialog().findViewById<View>(R.id.tv_more_delete).performClick()
        waitFor { info.isFinishing }
        assertEquals("会议已删除", toast())
        main.resume()
        // With the only meeting deleted, Home shows the empty-view text after resuming.
        waitFor { "暂无数据" in texts(home.view!!) }
        assertTrue(home.meetingList.isEmpty())
    }

    @Test
    fun aRefreshAfterTheLastMeetingWasDeletedElsewhereShowsTheEmptyView() {
        val uid = login()
        val room = meeting(uid, "他处删会", LocalDateTime.now().plusHours(1))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home.meetingList.isNotEmpty() }
        // The meeting is deleted on the server only, so Home keeps the stale list until it
        // refreshes.
        act("act" to "deleteMeeting", "ccmtvuid" to uid, "meeting_id" to room)
        val refresh = home.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // A refresh that returns no days must clear meetingList rather than keep the old page.
        waitFor { refresh.state == RefreshState.None && refresh.autoRefresh() }
        waitFor { "暂无数据" in texts(home.view!!) }
        assertTrue(home.meetingList.isEmpty())
    }
}
