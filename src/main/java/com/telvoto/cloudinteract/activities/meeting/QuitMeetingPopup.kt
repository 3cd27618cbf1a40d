/*
 * Asks the user to confirm leaving the meeting, with a warning naming whichever of recording and
 * live push is running. Confirming while recording does not leave at once: it sets
 * finishAfterUploading, destroys the record mixer, shows the activity's progress popup and sets
 * needFinishMeeting, so that the exit happens later. Otherwise it exits the meeting, unregisters
 * the activity's callback and finishes the activity. Cancel clears finishAfterUploading.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.meeting.util.needFinishMeeting

internal class QuitMeetingPopup(private val activity: MeetingViewPagerActivity, context: Context) :
    BaseCenterPop(context, R.layout.dialog_quit) {

    override fun initPopupContent() {
        super.initPopupContent()

        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = findViewById<TextView>(R.id.tv_canal)
        val title = findViewById<TextView>(R.id.tv_title)

        //根据会议状态显示内容，分为4种状态
        if (activity.isRecording && activity.isLivePush) {
            title.text = "您当前正在录制会议和会议直播推流中，退出后录制会议和直播推流将自动停止！确定离开会议吗?"
        } else if (activity.isRecording) {
            title.text = "您当前正在录制会议中，退出后会议录制将自动停止！确定离开会议吗?"
        } else if (activity.isLivePush) {
            title.text = "您当前正在直播推流中，退出后直播推流将自动停止！确定离开会议吗?"
        } else {
            title.text = "是否确认离开会议"
        }

        tvConfirm.setTextColor(Color.parseColor("#FF0000"))
        tvConfirm.setOnClickListener {
            //退出
            if (activity.isRecording) {
                //结束录制
                activity.finishAfterUploading = true
                // While recording, the meeting is not exited here. The record mixer is destroyed,
                // and finishing is deferred through finishAfterUploading and needFinishMeeting.
                QualerexVideoMeeting.getInstance().destroyLocMixer(activity.mixerIDRecord)
                dismiss()
                //创建进度条窗口
                activity.showLoadPop(false)
                needFinishMeeting = true
            } else {
                // The meeting is exited before the callback is unregistered.
                QualerexVideoMeeting.getInstance().exitMeeting()
                QualerexVideoMeeting.getInstance()
                    .unregisterCallback(activity.mMeetingCallback)
                dismiss()
                activity.finish()
            }
        }

        tvCancel.setOnClickListener {
            // Cancel resets finishAfterUploading, so no deferred finish stays requested from this
            // popup.
            activity.finishAfterUploading = false
            dismiss()
        }
        // Tablets get larger fixed pixel padding on the title and both buttons.
        if (Utils.isPad(activity)) {
            title.setPadding(50, 50, 50, 50)
            tvConfirm.setPadding(25, 25, 25, 25)
            tvCancel.setPadding(25, 25, 25, 25)
        }
    }

}
