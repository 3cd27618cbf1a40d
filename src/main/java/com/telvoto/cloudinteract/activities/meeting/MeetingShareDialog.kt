/*
 * Shows the shared screen in a bottom popup, titled with the sharer's nickname, with a small
 * preview of the local camera when the activity's openVideo flag is set. initPopupContent finds
 * the views and places them below the status bar. onShow calls notifyViewChanged, which rebuilds
 * the camera preview each time the popup appears. onDismiss sets the activity's shareViewHide
 * flag. Both views are lateinit, so notifyViewChanged depends on initPopupContent having run
 * first.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.view.View
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.ScreenShareUIView
import com.qualerex.cloudroomvideosdk.VideoUIView
import com.qualerex.cloudroomvideosdk.model.UsrVideoId
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.dialog.BaseBottomPopup
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

internal class MeetingShareDialog(private val activity: MeetingViewPagerActivity, context: Context) :
    BaseBottomPopup(context, R.layout.fragment_share_view) {

    lateinit var viewScreenShare: ScreenShareUIView
    lateinit var selfCamera: VideoUIView

    override fun initPopupContent() {
        super.initPopupContent()

        viewScreenShare = findViewById(R.id.view_screenshare)
        var params = viewScreenShare.layoutParams as FrameLayout.LayoutParams
        // The share view starts below the status bar so the bar does not cover it.
        params.topMargin = ImmersionBar.getStatusBarHeight(activity)

        val title = findViewById<TextView>(R.id.title)
        var sharer = ""
        for (member in activity.allMembers) {
            // The current sharer's id is compared with each member; the last match supplies the
            // name, and with no match the title has no name in front.
            if (member.userId == QualerexVideoMeeting.getInstance().getScreenSharer()) {
                sharer = member.nickName
            }
        }
        title.text = sharer + "正在共享屏幕"
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            //关闭按钮
            dismiss()
        }

        selfCamera = findViewById(R.id.self_camera_small)

        if (activity.openVideo) {
            selfCamera.setVisibility(View.VISIBLE)
            // allMembers[0] is taken as the local user, so this needs at least one member in the
            // list.
            selfCamera.setUsrVideoId(UsrVideoId(activity.allMembers[0].userId, -1))
            //计算自己的小视频大小
            val smallVideoWidth = Utils.getScreenWidth(activity) / 4
            params = selfCamera.layoutParams as FrameLayout.LayoutParams
            params.width = smallVideoWidth
            // Height is 1.78 times width, a portrait box: on a 1080-px-wide screen the width is
            // 270 and the height is 270*1.78=480.6, truncated to 480.
            params.height = (smallVideoWidth * 1.78).toInt()
            // The preview sits 15dp below the status bar and 15dp in from the right edge.
            params.topMargin = ImmersionBar.getStatusBarHeight(activity) + Utils.dp2px(
                activity,
                15f
            )
            params.rightMargin = Utils.dp2px(activity, 15f)
        } else {
            selfCamera.setVisibility(View.GONE)
        }

    }

    override fun onDismiss() {
        super.onDismiss()
        // Tells the activity that the share view is no longer showing.
        activity.shareViewHide = true
    }

    override fun onShow() {
        // The camera preview is rebuilt on each show, since openVideo may have changed while the
        // popup was hidden.
        notifyViewChanged()
    }

    override fun notifyViewChanged() {
        if (activity.openVideo) {
            selfCamera.setVisibility(View.VISIBLE)
            selfCamera.setUsrVideoId(UsrVideoId(activity.allMembers[0].userId, -1))
            //计算自己的小视频大小
            val smallVideoWidth = Utils.getScreenWidth(activity) / 4
            val params = selfCamera.layoutParams as FrameLayout.LayoutParams
            params.width = smallVideoWidth
            params.height = (smallVideoWidth * 1.78).toInt()
            params.topMargin = ImmersionBar.getStatusBarHeight(activity) + Utils.dp2px(
                activity,
                15f
            )
            params.rightMargin = Utils.dp2px(activity, 15f)
        } else {
            selfCamera.setVisibility(View.GONE)
        }
    }

}
