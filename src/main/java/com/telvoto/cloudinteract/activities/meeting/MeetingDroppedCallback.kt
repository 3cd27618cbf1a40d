package com.telvoto.cloudinteract.activities.meeting

import com.telvoto.baselibrary.utils.UITool

internal class MeetingDroppedCallback
    (private val activity: MeetingViewPagerActivity) : UITool.ConfirmDialogCallback {

    override fun onOk() {
        //点击确定重新进入房间
        activity.enterMeeting()
        // The wait dialog opens right after re-entry is started; the room closes it on the enter result.
        UITool.showProcessDialog(activity, "正在连接房间中，请稍等……")
    }

    override fun onCancel() {
        //点击取消退出房间
        activity.exitMeeting()
    }
}
