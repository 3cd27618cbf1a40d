/*
 * Confirms starting a cloud recording and picks whose video goes into it. The list always starts
 * with allMembers[0]. When there are other members, one more id is added: the current speaker if
 * set and different from that first member, otherwise allMembers[1]. The one or two ids go to the
 * activity's recordMeeting.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.content.Context
import android.widget.TextView
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

internal class RecordingConfirmPopup(
    private val activity: MeetingViewPagerActivity,
    context: Context
) : BaseCenterPop(context, R.layout.dialog_confirm_record) {

    override fun initPopupContent() {
        super.initPopupContent()

        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = findViewById<TextView>(R.id.tv_canal)
        val textTitle = findViewById<TextView>(R.id.tv_title_content)

        // Logged-out users get a text telling them where to find the recording after logging in.
        if (!Utils.getIsLogin()) {
            textTitle.text = "开启后，录制会议中的音频、视频、共享屏幕内容等画面将同步到云端，登陆后可到\"我的->我的录制\"中查看。"
        }

        tvConfirm.setOnClickListener {
            //确认录制行为
            //开始录制
            val userList = ArrayList<String>()
            userList.add(activity.allMembers[0].userId)
            if (activity.allMembers.size > 1) {
                if (activity.currentSpeaker.isNotEmpty()) {
                    // Example: with members A, B, C, speaker A gives [A, B], speaker C gives [A,
                    // C], and an empty speaker gives [A, B].
                    if (activity.currentSpeaker == activity.allMembers[0].userId) {
                        userList.add(activity.allMembers[1].userId)
                    } else {
                        userList.add(activity.currentSpeaker)
                    }
                } else {
                    userList.add(activity.allMembers[1].userId)
                }
            }
            activity.recordMeeting(userList)
            dismiss()
        }

        tvCancel.setOnClickListener { dismiss() }
    }
}
