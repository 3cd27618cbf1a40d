/*
 * Bottom popup on the meeting-info screen. Each of its three buttons first dismisses the popup.
 * One then asks MeetingInfoActivity to delete the meeting, one asks it to save the invite image,
 * and the last only closes.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.content.Context
import android.widget.TextView
import com.telvoto.baselibrary.dialog.BaseBottomPopup
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.cloudinteract.R

//会议信息页的更多操作：删除会议、保存邀请图片
internal class MorePopView(private val activity: MeetingInfoActivity, context: Context) :
    BaseBottomPopup(context, R.layout.pop_more) {

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_more_delete).setOnClickListener {
            dismiss()
            activity.deleteMeeting()
        }
        findViewById<TextView>(R.id.tv_more_save_image).setOnClickListener {
            dismiss()
            // The image carries the meeting's QR code, so the details must have loaded.
            if (activity.meetingInfo?.meeting_url == null) {
                // The toast shows whether meetingInfo itself or only its meeting_url is still
                // null.
                UIToast.showMessage("会议信息加载中，请稍后再试")
            } else {
                activity.saveScreenShot()
            }
        }
        findViewById<TextView>(R.id.tv_more_cancel).setOnClickListener { dismiss() }
    }
}
