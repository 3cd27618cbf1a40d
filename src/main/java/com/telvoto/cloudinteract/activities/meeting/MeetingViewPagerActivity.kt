/*
 * Drives one meeting session from launch arguments through SDK login, room entry and teardown.
 * initArgs reads the room and device choices, and initWidget builds the pager, chat list and bar
 * buttons. initData then registers mMeetingCallback before logging in, and login success triggers
 * enterMeeting. The callback updates allMembers and the openVideo, openMic, isRecording and
 * isLivePush flags, and refreshMembers, showPage and updateBars redraw from that shared state.
 * Recording and live push run as SDK mixers with fixed IDs; recordings are tracked in
 * RecordDatabaseHelper, and those left behind by an abnormal exit are uploaded on the next start.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.qualerex.cloudroomvideosdk.CRMeetingCallback
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.model.ASTATUS
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE
import com.qualerex.cloudroomvideosdk.model.MixerCfg
import com.qualerex.cloudroomvideosdk.model.UsrVideoId
import com.qualerex.cloudroomvideosdk.model.VSTATUS
import com.qualerex.cloudroomvideosdk.whiteboard.WhiteBoardHelper2
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.database.RecordDatabaseHelper
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.UITool
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.bean.MemberInfoExtends
import com.telvoto.cloudinteract.activities.meeting.fragment.MeetingItemFragment
import com.telvoto.cloudinteract.activities.meeting.notify.NotificationClickReceiver
import com.telvoto.cloudinteract.activities.meeting.util._allMember
import com.telvoto.cloudinteract.activities.meeting.util.mixScreen
import com.telvoto.cloudinteract.activities.meeting.util.mixScreenLikeTencentMeeting
import com.telvoto.cloudinteract.activities.meeting.util.uploadFile
import com.telvoto.cloudinteract.utils.IMmsg
import kotlinx.android.synthetic.main.activity_meeting_view_pager.*
import org.json.JSONObject
import java.io.File

/**
 * The meeting room: signs in to the meeting SDK with the account the splash saved, enters the room by its number,
 * and shows the members nine to a page (self first). Chat, camera and mic, screen share, recording, live push and
 * the whiteboard all go through the SDK, whose results come back to mMeetingCallback on the main thread.
 */
class MeetingViewPagerActivity : BaseActivity() {

    /**
     * Set from the launching bundle in initArgs; openVideo and openMic then follow the SDK's
     * status callbacks.
     */
    private var meetId = 0
    private var meetName = ""
    private var nickName = ""
    private var liveStreamVal = ""
    internal var openVideo = false
    private var openMic = false

    /** The members as the SDK lists them, self first, with their talking levels. */
    internal val allMembers = ArrayList<MemberInfoExtends>()
    /**
     * User ID of the last member whose mic level went above 1; startLivePush pairs self with it.
     */
    internal var currentSpeaker = ""
    /**
     * While true, showShare only makes the share button visible and does not open the dialog; a
     * share start or a tap on the button resets it.
     */
    internal var shareViewHide = false
    internal var isRecording = false
    internal var isLivePush = false
    /** Set by QuitMeetingPopup while recording: the room then finishes once UploadUtil has started the upload. */
    internal var finishAfterUploading = false
    /**
     * The same IDs are used to create and destroy the mixers; the mixer callbacks below do not
     * check mixerID against them.
     */
    internal val mixerIDRecord = "record"
    private val mixerIDLive = "live"

    /**
     * Created lazily by the pager, one fragment per nine members; the list only grows, and pages
     * past pageCount are reported as gone.
     */
    private val pages = ArrayList<MeetingItemFragment>()
    /**
     * Never below 1, so an empty room still shows one page.
     */
    private var pageCount = 1
    private lateinit var msgAdapter: MeetingMsgAdapter
    private var shareDialog: MeetingShareDialog? = null
    /**
     * A getter, so each use asks the SDK singleton again.
     */
    private val meeting get() = QualerexVideoMeeting.getInstance()

    override fun getContentLayoutId() = R.layout.activity_meeting_view_pager

    override fun initArgs(bundle: Bundle?): Boolean {
        // The extras are required here; a missing meetId reads as 0 and missing strings default to
        // empty.
        meetId = bundle!!.getInt("meetId")
        meetName = bundle.getString("meetName", "")
        nickName = bundle.getString("nickName", "")
        liveStreamVal = bundle.getString("liveStreamVal", "")
        openVideo = bundle.getBoolean("openVideo")
        openMic = bundle.getBoolean("openMic")
        // A room that ended without leaving (killed, or closed while recording) comes back with the camera as it was.
        if (!Utils.getIsNormalQuit() && Utils.getLastMeetId() == meetId) openVideo = Utils.getLastCameraStatus()
        return true
    }

    override fun initWidget() {
        super.initWidget()
        statusBar.setBackgroundColor(Color.BLACK)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tv_meeting_name.text = meetName

        // With this behaviour only the visible page is resumed; the others stay started.
        vp_meeting.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pageCount
            override fun getItem(position: Int): Fragment {
                // Fills pages up to position, so asking for page 2 first creates 0, 1 and 2 in
                // order; each fragment's argument is its own index as text.
                while (pages.size <= position) pages.add(MeetingItemFragment.newInstance(pages.size.toString()))
                return pages[position]
            }

            // Pages beyond pageCount return POSITION_NONE, so notifyDataSetChanged removes them
            // when the room shrinks; an object not in pages gives index -1 and counts as
            // unchanged.
            override fun getItemPosition(obj: Any) = if (pages.indexOf(obj) < pageCount) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE
        }
        // A page's tiles exist only once its view is made, so each page is filled then.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // A fragment not in pages gives -1, which showPage ignores through getOrNull.
                showPage(pages.indexOf(f))
            }
        }, false)

        rv_msg.layoutManager = LinearLayoutManager(mContext)
        msgAdapter = MeetingMsgAdapter(this, ArrayList())
        rv_msg.adapter = msgAdapter
        addEdit(listOf(et_msg))
        tv_send.setOnClickListener {
            // Input is trimmed, so text made only of spaces is neither sent nor cleared.
            val text = et_msg.text.toString().trim()
            if (text.isNotEmpty()) {
                // Nothing is added to the list here; the list changes only in
                // notifyMeetingCustomMsg.
                meeting.sendMeetingCustomMsg(text)
                et_msg.setText("")
            }
        }

        tv_leave.setOnClickListener { onBackPressed() }
        // Mic and camera taps only ask the SDK; openMic, openVideo and the labels change when the
        // status callbacks arrive.
        tv_mic.setOnClickListener { if (openMic) meeting.closeMic(meeting.myUserID) else meeting.openMic(meeting.myUserID) }
        tv_camera.setOnClickListener { if (openVideo) meeting.closeVideo(meeting.myUserID) else meeting.openVideo(meeting.myUserID) }
        tv_member.setOnClickListener { runActivity(mContext, MemberActivity::class.java) }
        tv_setting.setOnClickListener { runActivity(mContext, SettingActivity::class.java) }
        tv_share.setOnClickListener {
            shareViewHide = false
            showShare()
        }
        tv_record.setOnClickListener {
            // Stopping a recording is direct; starting goes through RecordingConfirmPopup, which
            // receives this activity.
            if (isRecording) meeting.destroyLocMixer(mixerIDRecord)
            else XPopup.Builder(mContext).asCustom(RecordingConfirmPopup(this, mContext)).show()
        }
        // The live button shows only when the room was opened with a push address.
        tv_live.visibility = if (liveStreamVal.isEmpty()) View.GONE else View.VISIBLE
        tv_live.setOnClickListener { if (isLivePush) meeting.destroyCloudMixer(mixerIDLive) else startLivePush() }
        tv_whiteboard.setOnClickListener { showWhiteBoard(wb_view.visibility != View.VISIBLE) }
        WhiteBoardHelper2.getInstance().setWhiteBoardUIView(wb_view)
        WhiteBoardHelper2.getInstance().setCreateMeet(true)
        // Labels are set from the initial flags before any callback has arrived.
        updateBars()
    }

    override fun initData() {
        super.initData()
        // This runs before uploadLeftRecords, so stale rows are gone before the upload loop reads
        // the table.
        if (!Utils.getHasClearDatabase()) {
            // Rows written before the record table kept file paths cannot be uploaded.
            RecordDatabaseHelper.deleteAll(mContext)
            Utils.saveHasClearDatabase(true)
        }
        // A false normal-quit flag means the last room was entered and then either ended with a
        // recording running or never reached onDestroy.
        if (!Utils.getIsNormalQuit()) uploadLeftRecords()
        // The callback is registered before login so that loginSuccess cannot be missed.
        meeting.registerCallback(mMeetingCallback)
        meeting.login(Utils.getUidaccount(), Utils.getUidpswd())
    }

    internal val mMeetingCallback = object : CRMeetingCallback() {
        // Login success leads straight into the room; a login failure shows a toast and closes the
        // screen.
        override fun loginSuccess(usrID: String) = enterMeeting()

        override fun loginFail(err: CRVIDEOSDK_ERR_DEF) = leave(R.string.room_login_fail)

        override fun enterMeetingRslt(err: CRVIDEOSDK_ERR_DEF) {
            UITool.hideProcessDialog() // the wait dialog of a re-entry after a drop
            // A failed entry shows a toast and finishes; the saved meeting ID and quit flag below
            // are written only after a successful entry.
            if (err != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) return leave(R.string.room_enter_fail)
            Utils.saveLastMeetId(meetId)
            // The room counts as an abnormal quit while it is open; onDestroy writes the flag
            // back.
            Utils.saveIsNormalQuit(false)
            refreshMembers()
            // Camera and mic are opened only after entry, from the values initArgs settled.
            if (openVideo) meeting.openVideo(meeting.myUserID)
            if (openMic) meeting.openMic(meeting.myUserID)
            // Joining a room where someone is already sharing brings up the share view at once.
            if (meeting.screenSharer.isNotEmpty()) showShare()
            showNotification()
        }

        override fun userEnterMeeting(userID: String) = refreshMembers()

        override fun videoStatusChanged(userID: String, oldStatus: VSTATUS, newStatus: VSTATUS) {
            if (userID == meeting.myUserID) {
                // Any status other than VCLOSE counts as open.
                openVideo = newStatus != VSTATUS.VCLOSE
                Utils.saveLastCameraStatus(openVideo)
                shareDialog?.notifyViewChanged()
                updateBars()
            }
            // Every member's video change reloads the member list so that the tiles pick up the
            // new status.
            refreshMembers()
        }

        override fun audioStatusChanged(userID: String, oldStatus: ASTATUS, newStatus: ASTATUS) {
            // Only AOPEN counts as open; the bars are redrawn for other members' changes as well.
            if (userID == meeting.myUserID) openMic = newStatus == ASTATUS.AOPEN
            updateBars()
        }

        override fun notifyMicEnergy(userID: String, oldLevel: Int, newLevel: Int) {
            // The index in allMembers gives the page as i / 9, so i = 13 falls on page 1; an
            // unknown user is ignored.
            val i = allMembers.indexOfFirst { it.userId == userID }
            if (i < 0) return
            allMembers[i].talkingLevel = newLevel
            // A level above 1 marks the speaker used by startLivePush, and the mark stays after
            // that member goes quiet.
            if (newLevel > 1) currentSpeaker = userID
            // Pages without a view yet are skipped; showPage fills them when their view is
            // created.
            val page = pages.getOrNull(i / 9)?.takeIf { it.view != null } ?: return
            // Index 0 is self, which has its own talking indicator; other members update from the
            // whole list.
            if (i == 0) page.setMineIsTalking(newLevel) else page.setMemberIsTalking(allMembers)
        }

        override fun notifyMeetingCustomMsg(fromUserID: String, text: String) {
            msgAdapter.addData(IMmsg(fromUserID, text))
            // Scrolls to the newest message after each one.
            rv_msg.scrollToPosition(msgAdapter.itemCount - 1)
        }

        override fun notifyScreenShareStarted(userID: String) {
            shareViewHide = false
            showShare()
        }

        override fun notifyScreenShareStopped(userID: String) {
            // Stopping only hides the button and dialog; shareViewHide is left as it is.
            tv_share.visibility = View.GONE
            shareDialog?.dismiss()
        }

        override fun meetingDropped() = showDropped()

        override fun locMixerStateChanged(mixerID: String, state: MIXER_STATE) {
            // Only MIXER_RUNNING counts as recording; any other state turns the flag off.
            isRecording = state == MIXER_STATE.MIXER_RUNNING
            updateBars()
        }

        override fun locMixerOutputInfo(mixerID: String, fileName: String, duration: Long, fileSize: Long) {
            // The file goes to the cloud ("我的->我的录制"); UploadUtil removes it and its row once the replay is saved.
            val file = File(fileName)
            // The row is looked up by file name, the key recordMeeting used on insert.
            val record = RecordDatabaseHelper.findById(mContext, file.name)
            uploadFile(file, record.meetingId, this@MeetingViewPagerActivity, record.meetingName)
        }

        override fun cloudMixerStateChanged(mixerID: String, state: MIXER_STATE) {
            isLivePush = state == MIXER_STATE.MIXER_RUNNING
            // The server is told about the push each time the cloud mixer reports running.
            if (isLivePush) saveMeetingPush()
            updateBars()
        }
    }

    /** Enters the room (again, after a drop) with the number and nickname the room was opened with. */
    internal fun enterMeeting() = meeting.enterMeeting(meetId, nickName)

    internal fun exitMeeting() {
        meeting.exitMeeting()
        // The callback is detached before finish, so no SDK results reach a closing screen.
        meeting.unregisterCallback(mMeetingCallback)
        finish()
    }

    private fun leave(msg: Int) {
        UIToast.showMessage(msg)
        exitMeeting()
    }

    /** Shows or hides the top and bottom bars; a tap on the tiles calls it. */
    internal fun topBottomView() {
        // Both bars take their new value from the top bar, so they stay in step.
        val visibility = if (ll_top.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        ll_top.visibility = visibility
        ll_bottom.visibility = visibility
    }

    /** Records the chosen members (self first) with the mixScreen layout into the record directory. */
    internal fun recordMeeting(userIds: ArrayList<String>) {
        Utils.createRecordDirectory()
        // _allMember is given the live list before the layout is built, here and in startLivePush
        // alike.
        _allMember = allMembers
        val cfg = MixerCfg()
        // mixScreen fills cfg, and the returned contents go to the mixer together with it.
        val contents = mixScreen(userIds, cfg)
        // The name is the meeting ID, an underscore and the start time in milliseconds, so each
        // start gets a new file and a new database key.
        val file = File(Environment.getExternalStorageDirectory().path + "/ccmtv/CloudInteraction", "${meetId}_${System.currentTimeMillis()}.mp4")
        if (meeting.createLocMixer(mixerIDRecord, cfg, contents, file.path) != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            return UIToast.showMessage(R.string.room_record_fail)
        }
        // The row is written only once the mixer exists, and it keeps the path so a later room can
        // upload a file left behind.
        RecordDatabaseHelper.insert(mContext, file.name, meetId.toString(), meetName, file.path)
    }

    /** Pushes self and the current speaker (or the next member) to the meeting's live address. */
    private fun startLivePush() {
        _allMember = allMembers
        // Self comes first, then the current speaker if that is someone else, otherwise the second
        // member; alone in the room, only self is pushed.
        val ids = arrayListOf(allMembers[0].userId)
        (currentSpeaker.takeIf { it.isNotEmpty() && it != ids[0] } ?: allMembers.getOrNull(1)?.userId)?.let { ids.add(it) }
        val cfg = MixerCfg()
        if (meeting.createCloudMixer(mixerIDLive, cfg, mixScreenLikeTencentMeeting(ids, cfg), liveStreamVal) != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            // A failed create shows a toast; isLivePush changes only through
            // cloudMixerStateChanged.
            UIToast.showMessage(R.string.room_live_fail)
        }
    }

    private fun saveMeetingPush() {
        val json = JSONObject().put("act", "saveMeetingPush").put("ccmtvuid", Utils.getUid())
            .put("roomid", meetId.toString()).put("meeting_name", meetName).put("liveStreamVal", liveStreamVal)
        OkGoUtils.post(Urls.meetingUrl, json.toString(), LivePushCallback())
    }

    /** Recordings the last room left behind (it was closed or killed while recording) are uploaded now. */
    private fun uploadLeftRecords() {
        // Files still on disk are uploaded; rows whose file is gone are deleted.
        for (record in RecordDatabaseHelper.findAll(mContext)) {
            val file = File(record.filePath)
            if (file.exists()) uploadFile(file, record.meetingId, this, record.meetingName)
            else RecordDatabaseHelper.deleteById(mContext, record.fileName)
        }
    }

    /** Takes the member list from the SDK and lays it out again, nine to a page. */
    private fun refreshMembers() {
        // Talking levels are carried over by user ID across the reload; new members start at 0.
        val levels = allMembers.associate { it.userId to it.talkingLevel }
        allMembers.clear()
        meeting.allMembers.mapTo(allMembers) { MemberInfoExtends(it.userId, it.nickName, it.videoStatus, levels[it.userId] ?: 0) }
        // (n + 8) / 9 rounds up: 9 members give 1 page, 10 give 2, and 0 members still give 1.
        val count = maxOf(1, (allMembers.size + 8) / 9)
        if (count != pageCount) {
            pageCount = count
            // The adapter is told only when the page count changes; getItemPosition then removes
            // pages past the new count.
            vp_meeting.adapter!!.notifyDataSetChanged()
            // Swiping is enabled only when there is more than one page.
            vp_meeting.setScrollable(count > 1)
        }
        // Every created page is refilled, including ones past pageCount, which get an empty slice
        // and are cleared.
        pages.indices.forEach { showPage(it) }
        tv_member.text = getString(R.string.room_members, allMembers.size)
        self_camera_drag.setUsrVideoId(UsrVideoId(meeting.myUserID, -1))
        msgAdapter.notifyDataSetChanged()
    }

    private fun showPage(page: Int) {
        val fragment = pages.getOrNull(page)?.takeIf { it.view != null } ?: return
        // Page p shows members 9p to 9p+8, so with 12 members page 1 gets indices 9 to 11.
        val members = ArrayList(allMembers.drop(page * 9).take(9))
        // A page with no members left is cleared instead of being given an empty list.
        if (members.isEmpty()) return fragment.setNull()
        fragment.setData(members)
        fragment.setMemberIsTalking(allMembers)
    }

    private fun updateBars() {
        tv_mic.setText(if (openMic) R.string.room_mic_close else R.string.room_mic_open)
        tv_camera.setText(if (openVideo) R.string.room_camera_close else R.string.room_camera_open)
        tv_record.setText(if (isRecording) R.string.room_record_stop else R.string.room_record)
        tv_live.setText(if (isLivePush) R.string.room_live_stop else R.string.room_live)
        tv_member.text = getString(R.string.room_members, allMembers.size)
        // The floating own camera shows only while the whiteboard covers the tiles and the camera
        // is on.
        self_camera_drag.visibility = if (openVideo && wb_view.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun showShare() {
        tv_share.visibility = View.VISIBLE
        // The share button stays visible either way; the dialog opens only when it is not hidden
        // and members are loaded.
        if (shareViewHide || allMembers.isEmpty()) return
        // One dialog is created lazily, reused for later shares and destroyed in onDestroy.
        val dialog = shareDialog ?: MeetingShareDialog(this, mContext).also { shareDialog = it }
        XPopup.Builder(mContext).asCustom(dialog).show()
    }

    /** The whiteboard covers the tiles; the own camera then floats over it. */
    private fun showWhiteBoard(show: Boolean) {
        wb_view.visibility = if (show) View.VISIBLE else View.GONE
        vp_meeting.visibility = if (show) View.GONE else View.VISIBLE
        tv_whiteboard.setText(if (show) R.string.room_whiteboard_close else R.string.room_whiteboard)
        updateBars()
    }

    private fun showDropped() {
        // Back and outside taps cannot dismiss this dialog, so the user has to pick rejoin or
        // leave, which go to MeetingDroppedCallback.
        val callback = MeetingDroppedCallback(this)
        XPopup.Builder(mContext).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .asCustom(object : BaseCenterPop(mContext, R.layout.dialog_quit) {
                override fun initPopupContent() {
                    super.initPopupContent()
                    findViewById<TextView>(R.id.tv_title).setText(R.string.room_dropped)
                    findViewById<TextView>(R.id.tv_confirm).run {
                        setText(R.string.room_rejoin)
                        setOnClickListener { dismiss(); callback.onOk() }
                    }
                    findViewById<TextView>(R.id.tv_canal).run {
                        setText(R.string.room_leave_meeting)
                        setOnClickListener { dismiss(); callback.onCancel() }
                    }
                }
            }).show()
    }

    /** The ongoing notification; a tap goes through NotificationClickReceiver back to this (singleTask) room. */
    private fun showNotification() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is needed from Android 8; low importance keeps the notification silent.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.room_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and up; the fixed request
        // code and intent make repeated calls reuse one pending intent.
        val tap = PendingIntent.getBroadcast(this, 0, Intent(this, NotificationClickReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        // The fixed NOTIFICATION_ID makes a re-entry replace the notification and lets onDestroy
        // cancel it.
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.mipmap.img_app_logo)
            .setContentTitle(meetName).setContentText(getString(R.string.room_notify_text))
            .setOngoing(true).setContentIntent(tap).build())
    }

    override fun onBackPressed() {
        // Back never leaves the room directly; QuitMeetingPopup makes that choice.
        XPopup.Builder(mContext).asCustom(QuitMeetingPopup(this, mContext)).show()
    }

    override fun onDestroy() {
        // The callback is detached before the teardown calls below, so none of their results
        // update this screen.
        meeting.unregisterCallback(mMeetingCallback)
        // A recording still running is completed unreported; its row stays, and the next room uploads it.
        Utils.saveIsNormalQuit(!isRecording)
        // Both mixers are destroyed by ID whether or not they are running.
        meeting.destroyLocMixer(mixerIDRecord)
        meeting.destroyCloudMixer(mixerIDLive)
        meeting.exitMeeting()
        WhiteBoardHelper2.getInstance().end()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        shareDialog?.destroy()
        // Closes a re-entry wait dialog that is still showing.
        UITool.hideProcessDialog()
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL = "meeting"
        const val NOTIFICATION_ID = 1001
    }
}
