/*
 * Drives MeetingViewPagerActivity under Robolectric through each room feature: entering, tiles,
 * chat, camera and mic, sharing, settings, leaving, dropping, recording, live push and the
 * whiteboard. Member, mic-energy, share and drop events are injected through the SDK singleton's
 * simulate calls, and the meeting API is answered by the TestServer that the class asks for once.
 * Each test starts the room through open(), which builds the activity with the extras the room
 * reads and then idles the main looper so posted work lands before any assertion. Work that needs
 * network replies or uploads is polled with waitFor, and close() tears down a room that is still
 * alive after each test.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.app.NotificationManager
import android.content.Intent
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.model.ASTATUS
import com.qualerex.cloudroomvideosdk.model.MIXER_VCONTENT_TYPE.MIXVTP_REMOTE_SCREEN
import com.qualerex.cloudroomvideosdk.model.MIXER_VCONTENT_TYPE.MIXVTP_TEXT
import com.qualerex.cloudroomvideosdk.model.MIXER_VCONTENT_TYPE.MIXVTP_VIDEO
import com.qualerex.cloudroomvideosdk.model.MixerCfg
import com.qualerex.cloudroomvideosdk.model.VSTATUS
import com.qualerex.cloudroomvideosdk.whiteboard.WBPageData_V2
import com.telvoto.TestServer
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.database.RecordDatabaseHelper
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.bean.MemberInfoExtends
import com.telvoto.cloudinteract.activities.meeting.notify.NotificationClickReceiver
import com.telvoto.cloudinteract.activities.meeting.util._allMember
import com.telvoto.cloudinteract.activities.meeting.util.mixScreen
import com.telvoto.cloudinteract.activities.meeting.util.mixScreenLikeTencentMeeting
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Main
import java.io.File
import java.time.Duration

/** The meeting room's jobs, each run through the room as MeetingInfoActivity opens it, on the SDK and API stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MeetingRoomTest {
    /**
     * TestServer.get() runs once before any test of the class, so the server is in place before
     * the first room or api() post needs it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.get()
        }
    }

    /**
     * This is a getter, so every access calls getInstance() again rather than holding a reference.
     */
    private val sdk get() = QualerexVideoMeeting.getInstance()
    private lateinit var controller: ActivityController<MeetingViewPagerActivity>
    /**
     * This is valid only after open() has assigned controller. Each access re-reads
     * controller.get(), so after newIntent it still yields the same activity.
     */
    private val room get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test and saves the account and password that the room reads for the SDK
     * sign-in. failedLoginShowsAMessageAndLeaves overwrites the account after this step and before
     * open().
     */
    @Before
    fun splashSavedTheSdkAccount() {
        Utils.saveUidaccount("cloudinteract")
        Utils.saveUidpswd("key")
    }

    @After
    fun close() {
        // The guard covers two cases: tests that never call open() (the settings test), and
        // aRecordingLeftByAClosedRoomIsUploadedByTheNextRoom, which destroys its first controller
        // itself. Idling afterwards flushes work posted during teardown.
        if (::controller.isInitialized && !room.isDestroyed) controller.pause().stop().destroy()
        idle()
    }

    @Test
    fun enterSignsInAndEntersWithNicknameCameraAndMicAsChosen() {
        open(openVideo = true)
        // Index 0 is the local user, because no other member has entered yet.
        val me = sdk.allMembers[0]
        assertEquals("小明" to sdk.myUserID, me.nickName to room.allMembers[0].userId)
        // open(openVideo = true) passes openMic = false, so the camera is expected open and the
        // mic closed.
        assertEquals(VSTATUS.VOPEN to ASTATUS.ACLOSE, me.videoStatus to me.audioStatus)
        assertEquals("小明", text(R.id.user_name_1))
        assertTrue(shown(R.id.user_name_is_me_1) && shown(R.id.camera_view_1))
        // Entering posts a notification; droppedRoomReentersOrLeavesAndTheNotificationBringsItBack
        // later taps this same notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
    }

    @Test
    fun failedLoginShowsAMessageAndLeaves() {
        Utils.saveUidaccount("")
        open()
        // The login failure is reported as a toast, and the room finishes instead of staying open.
        assertEquals(app.getString(R.string.room_login_fail), ShadowToast.getTextOfLatestToast())
        assertTrue(room.isFinishing)
    }

    @Test
    fun tilesShowVideoAndTalkingPerMemberAndATapTogglesTheBars() {
        // Tile suffix _1 is the local user and _2 is the next member to enter. With two members,
        // camera_view_3 is not shown.
        open(openVideo = true)
        sdk.simulateMemberEnter("u2", "小红")
        idle()
        assertEquals("小红", text(R.id.user_name_2))
        assertFalse(shown(R.id.user_name_is_me_2) || shown(R.id.camera_view_2))
        assertTrue(shown(R.id.img_bg_2) && shown(R.id.camera_view_1) && !shown(R.id.camera_view_3))
        // Both members report energy 6, so both tiles show the talking background, and the room
        // picks u2 as currentSpeaker.
        sdk.simulateMicEnergy(sdk.myUserID, 6)
        sdk.simulateMicEnergy("u2", 6)
        idle()
        assertTrue(shown(R.id.bg_talking_2) && shown(R.id.bg_talking_1))
        assertEquals("u2", room.currentSpeaker)
        sdk.simulateMicEnergy(sdk.myUserID, 0)
        // Plain idle() does not move the clock. Advancing it by 1.1 s lets the local talking mark
        // clear after its energy drops to 0, while u2's mark stays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(!shown(R.id.bg_talking_1) && shown(R.id.bg_talking_2))
        // A tap on the whole area hides both bars, and a second tap shows them again.
        room.findViewById<View>(R.id.ll_all).performClick()
        assertFalse(shown(R.id.ll_top) || shown(R.id.ll_bottom))
        room.findViewById<View>(R.id.ll_all).performClick()
        assertTrue(shown(R.id.ll_top) && shown(R.id.ll_bottom))
    }

    @Test
    fun membersScreenCountsAndChatShowsTheSendersNickname() {
        open()
        sdk.simulateMemberEnter("u2", "小红")
        idle()
        room.findViewById<View>(R.id.tv_member).performClick()
        // Clicking tv_member starts MemberActivity. The started intent is built into a real
        // activity so its title, which counts the 2 members, can be read.
        val members = Robolectric.buildActivity(MemberActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        assertEquals("参会人员(2)", members.findViewById<TextView>(R.id.base_tv_title).text.toString())
        room.findViewById<EditText>(R.id.et_msg).setText("大家好")
        room.findViewById<View>(R.id.tv_send).performClick()
        idle()
        val rv = room.findViewById<RecyclerView>(R.id.rv_msg)
        // The row is created and bound by hand at position 0, so its views can be read without a
        // layout pass of the list.
        val holder = rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(0))
        rv.adapter!!.bindViewHolder(holder, 0)
        assertEquals(1, rv.adapter!!.itemCount)
        // The row shows the sender's nickname and the message in separate views; they are joined
        // here with the same full-width colon as the expected string.
        assertEquals("小明：大家好", holder.itemView.let { "${it.text(R.id.tv_msg_from)}：${it.text(R.id.tv_msg_text)}" })
    }

    @Test
    fun cameraAndMicTogglesReachTheSdkAndTheTiles() {
        // The room opens with the camera off, so the local tile starts without a camera view.
        open(openVideo = false)
        assertFalse(shown(R.id.camera_view_1))
        click(R.id.tv_camera)
        click(R.id.tv_mic)
        assertEquals(VSTATUS.VOPEN to ASTATUS.AOPEN, sdk.allMembers[0].videoStatus to sdk.allMembers[0].audioStatus)
        assertTrue(shown(R.id.camera_view_1) && !shown(R.id.img_bg_1))
        // Once both are on, the button labels switch to the texts for turning them off again.
        assertEquals("关闭视频" to "静音", text(R.id.tv_camera) to text(R.id.tv_mic))
        click(R.id.tv_camera)
        assertTrue(!shown(R.id.camera_view_1) && shown(R.id.img_bg_1))
    }

    @Test
    fun aShareShowsWithTheOwnCameraAndClosingItIsRemembered() {
        open(openVideo = true)
        sdk.simulateMemberEnter("u2", "小红")
        // A share by u2 opens a dialog whose title is built from u2's nickname.
        sdk.simulateScreenShare("u2")
        idle()
        val share = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("小红正在共享屏幕", share.text(R.id.title))
        // The small self-camera view appears because this room was opened with video on.
        assertTrue(share.findViewById<View>(R.id.self_camera_small).visibility == View.VISIBLE)
        share.findViewById<View>(R.id.iv_close).performClick()
        idle()
        // Closing the dialog sets shareViewHide and brings up tv_share as the way back to the
        // share.
        assertTrue(room.shareViewHide && shown(R.id.tv_share))
        sdk.simulateScreenShare("")
        idle()
        // After the next share event, tv_share is hidden again.
        assertFalse(shown(R.id.tv_share))
    }

    @Test
    fun videoSettingsWriteTheChosenResolutionAndFrameRate() {
        // SettingActivity is built on its own; no room is open in this test.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each pair is a button that opens a pick dialog, plus the list position to choose in that
        // dialog: position 3 for resolution and position 4 for frame rate.
        for ((button, item) in listOf(R.id.btn_resolution to 3, R.id.btn_fps to 4)) {
            settings.findViewById<View>(button).performClick()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_type_selected)
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            // The adapter's item-click listener is called directly with the position, standing in
            // for a tap on the row.
            adapter.getOnItemClickListener()!!.onItemClick(adapter, list, item)
        }
        // The choices land in the SDK's videoCfg, and the screen's labels echo them: 1280x720 and
        // 30, shown as 30fps.
        assertEquals("1280x720" to 30, sdk.videoCfg.size.toString() to sdk.videoCfg.fps)
        assertEquals("1280x720" to "30fps", settings.findViewById<TextView>(R.id.tv_video_size).text.toString() to settings.findViewById<TextView>(R.id.tv_fps).text.toString())
    }

    @Test
    fun leavingExitsTheRoomAndUnregisters() {
        open()
        click(R.id.tv_leave)
        assertEquals("是否确认离开会议", dialogText(R.id.tv_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming the leave finishes the room and empties the SDK's member list.
        assertTrue(room.isFinishing && sdk.allMembers.isEmpty())
        // After leaving, another enter goes through the SDK. The finished room's member list still
        // holds the old nickname at index 0, which shows that it no longer reacts to SDK events.
        sdk.enterMeeting(12345678, "别人")
        idle()
        assertTrue(room.allMembers[0].nickName == "小明")
    }

    @Test
    fun droppedRoomReentersOrLeavesAndTheNotificationBringsItBack() {
        open()
        sdk.simulateDrop()
        idle()
        assertEquals(app.getString(R.string.room_dropped), dialogText(R.id.tv_title))
        // Confirming the drop dialog enters again, so the local user is back in the SDK's member
        // list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals(sdk.myUserID, sdk.allMembers[0].userId)
        val wait = ShadowDialog.getLatestDialog()
        // The loading dialog created for the re-entry carries the connecting text and is already
        // closed once the re-entry has finished.
        assertEquals("正在连接房间中，请稍等……" to false, wait.findViewById<TextView>(R.id.base_tv_loading).text.toString() to wait.isShowing)

        // Robolectric delivers no explicit broadcast to a manifest receiver, so the tap's broadcast is handed over here.
        val tap = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications[0].contentIntent)
        assertTrue(tap.isBroadcast)
        // The pending intent saved with the notification targets NotificationClickReceiver. Its
        // onReceive is called by hand, and it starts the room activity.
        NotificationClickReceiver().onReceive(app, tap.savedIntent.also { assertEquals(NotificationClickReceiver::class.java.name, it.component!!.className) })
        val back = shadowOf(app).nextStartedActivity
        assertEquals(MeetingViewPagerActivity::class.java.name, back.component!!.className)
        // The room is declared singleTask, so the tap reuses the running room. The intent is
        // therefore delivered through newIntent on the same controller rather than building a
        // second activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, MeetingViewPagerActivity::class.java), 0).launchMode)
        controller.newIntent(back)
        assertFalse(room.isFinishing)

        sdk.simulateDrop()
        idle()
        // On the second drop, the cancel button (tv_canal) is chosen, and the room finishes
        // instead of re-entering.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_canal).performClick()
        assertTrue(room.isFinishing)
    }

    @Test
    fun recordingIsMixedToAFileThenUploadedAndRegisteredAsAReplay() {
        val file = startRecording()
        // A second click on tv_record stops the recording that startRecording began.
        click(R.id.tv_record)
        val layout = file.readText()
        // The file holds the mix layout as text. Its header carries 1080x960, which is mixScreen's
        // size for two members, and a duration is written once recording stops.
        assertTrue(layout, layout.startsWith("CRMIX record 1080x960") && layout.contains("duration"))
        // There is one video region for each of the two members.
        assertEquals(2, Regex("MIXVTP_VIDEO").findAll(layout).count())
        // A finished upload deletes the local file and its database row. waitFor keeps polling
        // until both are gone.
        waitFor { !file.exists() && RecordDatabaseHelper.findAll(app).isEmpty() }
        val replays = api(Urls.meetingUrl, "act" to "getMeetingReplayList", "create_uid" to "10008594").toString()
        // The replay list for create_uid 10008594 must name the file and show its size as 0.00MB.
        assertTrue(replays, replays.contains(file.name) && replays.contains("\"fileSize\":\"0.00MB\""))
    }

    @Test
    fun leavingWhileRecordingWaitsForTheUploadToStart() {
        val file = startRecording()
        click(R.id.tv_leave)
        // While recording, tv_record shows the stop text. The leave dialog then carries the
        // recording wording checked in quitTextFollowsRecordingAndLivePush.
        assertEquals(app.getString(R.string.room_record_stop), text(R.id.tv_record))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming does not finish the room at once: finishAfterUploading is set, and finishing
        // waits until the upload begins.
        assertTrue(room.finishAfterUploading && !room.isFinishing)
        waitFor { room.isFinishing }
        waitFor { !file.exists() }
    }

    @Test
    fun aRecordingLeftByAClosedRoomIsUploadedByTheNextRoom() {
        val file = startRecording()
        // The room is destroyed in the middle of a recording.
        controller.pause().stop().destroy()
        idle()
        // Destroying the room still finalises the file with a duration, and its one database row
        // stays behind for a later upload.
        assertTrue(file.readText().contains("duration") && RecordDatabaseHelper.findAll(app).size == 1)
        // Opening a new room is enough to pick up the leftover row and upload it.
        open()
        waitFor { !file.exists() && RecordDatabaseHelper.findAll(app).isEmpty() }
    }

    @Test
    fun livePushStartsRegistersAndStops() {
        val phone = "13800138000"
        api(Urls.CCMTVAPPTP, "act" to "app_sendsms", "mobphone" to phone)
        // Main.lastCode returns the code the server issued for this phone, so the SMS check
        // succeeds and returns the new user.
        val user = api(Urls.CCMTVAPPTP, "act" to "app_sendsms_valid", "mobphone" to phone, "num" to Main.lastCode(phone))
        Utils.saveUid(user.getJSONObject("data").getJSONObject("data").getString("uid"))
        Utils.saveIsLogin(true)
        Utils.savePhone(phone)
        // A non-empty liveStreamVal extra gives the room a push address for tv_live.
        open(live = "rtmp://127.0.0.1/live/12345678")
        click(R.id.tv_live)
        assertTrue(room.isLivePush)
        // Once the push starts, the server's push list gradually comes to contain roomid 12345678,
        // which is the meetId from open().
        waitFor { api(Urls.meetingUrl, "act" to "getMeetingPushList").getJSONObject("data").toString().contains("\"roomid\":\"12345678\"") }
        click(R.id.tv_live)
        assertFalse(room.isLivePush)
        assertEquals(app.getString(R.string.room_live), text(R.id.tv_live))
    }

    @Test
    fun whiteboardStrokesGoThroughTheSdkAndComeBackOnThePage() {
        open()
        click(R.id.tv_whiteboard)
        // The whiteboard view takes the pager's place on screen.
        assertTrue(shown(R.id.wb_view) && !shown(R.id.vp_meeting))
        val board = room.findViewById<View>(R.id.wb_view)
        // The touches are a down at (10,20), a move to (40,20) and an up at the same spot, which
        // together make one stroke.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0))
        }
        idle()
        // The page list is private to the board view, so it is read through reflection.
        val field = board.javaClass.getDeclaredField("mPageDataList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") val pages = field.get(board) as List<WBPageData_V2>
        assertEquals(1, pages[0].shapes.size)
        // The stroke's dots are exactly the down point and the move point.
        assertEquals(listOf(Point(10, 20), Point(40, 20)), pages[0].shapes[0].dotData)
    }

    // The rules the jobs rest on

    @Test
    fun quitTextFollowsRecordingAndLivePush() {
        open()
        // Each pair of flags (recording, live push) shows a fresh QuitMeetingPopup, and its title
        // is collected in that order.
        val texts = listOf(false to false, true to false, false to true, true to true).map { (recording, live) ->
            room.isRecording = recording
            room.isLivePush = live
            QuitMeetingPopup(room, room).show()
            dialogText(R.id.tv_title)
        }
        // Both flags are cleared before asserting, so the room is torn down with neither flag set.
        room.isRecording = false
        room.isLivePush = false
        assertEquals(listOf("是否确认离开会议", "您当前正在录制会议中，退出后会议录制将自动停止！确定离开会议吗?",
            "您当前正在直播推流中，退出后直播推流将自动停止！确定离开会议吗?",
            "您当前正在录制会议和会议直播推流中，退出后录制会议和直播推流将自动停止！确定离开会议吗?"), texts)
    }

    @Test
    fun mixLayoutsForOneAndTwoMembers() {
        // The member list the layout functions read is set directly, with two members whose video
        // is on.
        _allMember = listOf(MemberInfoExtends("a", "甲", VSTATUS.VOPEN), MemberInfoExtends("b", "乙", VSTATUS.VOPEN))
        val cfg = MixerCfg()
        // A single 540x960 tile is centred in the 1080 width: (1080 − 540) / 2 = 270, giving 270
        // to 810.
        assertEquals(listOf(MIXVTP_VIDEO to Rect(270, 0, 810, 960)), mixScreen(arrayListOf("a"), cfg).map { it.type to it.rect })
        assertEquals("1080x960", cfg.dstResolution.toString())
        // Two members are split into equal halves of 540 each.
        assertEquals(listOf(MIXVTP_VIDEO to Rect(0, 0, 540, 960), MIXVTP_VIDEO to Rect(540, 0, 1080, 960)),
            mixScreen(arrayListOf("a", "b"), cfg).map { it.type to it.rect })
        sdk.simulateScreenShare("b")
        // While b shares, b's region switches from video to remote screen.
        assertEquals(MIXVTP_REMOTE_SCREEN, mixScreen(arrayListOf("a", "b"), cfg)[1].type)
        sdk.simulateScreenShare("")
        val live = mixScreenLikeTencentMeeting(arrayListOf("a", "b"), cfg)
        assertEquals("810x960", cfg.dstResolution.toString())
        // The other layout narrows the output to 810x960. Member a fills 540x960, and b takes the
        // 270x480 top-right corner. Each has a 1x1 text region 10 px in from the left and 50 px
        // above the bottom: 960 − 50 = 910 at x 10, and 480 − 50 = 430 at x 540 + 10 = 550.
        assertEquals(listOf(MIXVTP_VIDEO to Rect(0, 0, 540, 960), MIXVTP_VIDEO to Rect(540, 0, 810, 480), MIXVTP_TEXT to Rect(10, 910, 11, 911), MIXVTP_TEXT to Rect(550, 430, 551, 431)),
            live.map { it.type to it.rect })
        // With one member, the 540 tile is centred in 810: (810 − 540) / 2 = 135.
        assertEquals(MIXVTP_VIDEO to Rect(135, 0, 675, 960), mixScreenLikeTencentMeeting(arrayListOf("a"), cfg)[0].let { it.type to it.rect })
    }

    @Test
    fun membersAreLaidOutNineToAPageSelfFirst() {
        open()
        // Nine more members join, making ten in all.
        for (i in 2..10) sdk.simulateMemberEnter("u$i", "成员$i")
        idle()
        val pager = room.findViewById<ViewPager>(R.id.vp_meeting)
        // Nine tiles fit on a page, so ten members need 2 pages.
        assertEquals(2, pager.adapter!!.count)
        val second = (pager.adapter as FragmentPagerAdapter).getItem(1).requireView()
        // The first page starts with the local user and ends with 成员9 in tile 9.
        assertEquals("小明" to "成员9", text(R.id.user_name_1) to text(R.id.user_name_9))
        assertEquals("成员10", second.text(R.id.user_name_1))
        // The second page holds only 成员10 in its first tile, so tile 2 is hidden.
        assertFalse(second.findViewById<View>(R.id.ll_name_2).visibility == View.VISIBLE)
    }

    private fun open(openVideo: Boolean = false, live: String = "") {
        val extras = Bundle().apply {
            // meetId 12345678 is the value that startRecording's database row and the live push
            // list are checked against.
            putInt("meetId", 12345678)
            putString("meetName", "周会")
            putBoolean("openVideo", openVideo)
            putBoolean("openMic", false)
            putString("liveStreamVal", live)
            putString("nickName", "小明")
        }
        // setup() runs the room through create, start and resume before the looper is idled.
        controller = Robolectric.buildActivity(MeetingViewPagerActivity::class.java, Intent(app, MeetingViewPagerActivity::class.java).putExtras(extras)).setup()
        idle()
    }

    /** Records the room's two members until it returns the recording's file. */
    private fun startRecording(): File {
        open(openVideo = true)
        sdk.simulateMemberEnter("u2", "小红")
        idle()
        click(R.id.tv_record)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        // Confirming the record dialog starts recording and writes exactly one database row.
        assertTrue(room.isRecording)
        val rows = RecordDatabaseHelper.findAll(app)
        assertEquals("12345678" to "周会", rows.single().meetingId to rows[0].meetingName)
        // The recording's file is placed in ccmtv/CloudInteraction under external storage.
        return File(rows[0].filePath).also { assertEquals(File(Environment.getExternalStorageDirectory(), "ccmtv/CloudInteraction"), it.parentFile) }
    }

    /** Posts to the API stand-in the way the app does and returns the decoded reply. */
    private fun api(url: String, vararg fields: Pair<String, String>): JSONObject {
        var reply: String? = null
        // The post goes through the app's OkGoUtils with the fields as a JSON body. Only onSuccess
        // stores the reply.
        OkGoUtils.post(url, JSONObject(mapOf(*fields)).toString(), object : CommonStringCallback() {
            override fun onSuccess(result: String) {
                reply = result
            }
        })
        // The callback arrives on the main looper, so waitFor has to idle it. A failed post never
        // sets reply, and the wait then times out after 10 s.
        waitFor { reply != null }
        return JSONObject(reply!!)
    }

    private fun waitFor(done: () -> Boolean) {
        // The deadline is 10 s of real time. Each round sleeps 20 ms and then idles the main
        // looper, so callbacks posted from background threads get to run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            // idle() runs only tasks that are already due. Unlike idleFor in the other tests, it
            // does not advance the looper clock.
            idle()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) = room.findViewById<View>(id).performClick().also { idle() }
    private fun shown(id: Int) = room.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Views are looked up from the window's decor view, so views inside the pager's fragments are
     * found too.
     */
    private fun text(id: Int) = room.window.decorView.text(id)
    /**
     * Reads from whichever dialog was shown last.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().window!!.decorView.text(id)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
