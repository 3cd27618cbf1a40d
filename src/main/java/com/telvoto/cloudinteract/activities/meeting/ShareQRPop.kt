/*
 * Centred popup that shows the meeting's name, its number and a QR code of meeting_url with the
 * app logo laid over it. Its save button dismisses the popup and then asks MeetingInfoActivity to
 * save the screenshot when the URL exists. The URL is read once, when the content is set up. The
 * drawn code and the later save check both use that one reading, even if the details load while
 * the popup is open.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.QRCodeUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

//会议二维码：扫码即可加入会议
internal class ShareQRPop(private val activity: MeetingInfoActivity, context: Context) :
    BaseCenterPop(context, R.layout.pop_share_qr) {

    override fun initPopupContent() {
        super.initPopupContent()
        val meetingUrl = activity.meetingInfo?.meeting_url
        findViewById<TextView>(R.id.tv_qr_meeting_name).text = activity.meetingInfo?.meeting_name
        findViewById<TextView>(R.id.tv_qr_meeting_id).text = activity.meetingId.toString()
        // Left blank while the meeting's details have not loaded.
        if (meetingUrl != null) {
            // The code is square, 200 dp converted to pixels for this screen's density.
            val size = Utils.dp2px(context, 200F)
            val logo = ContextCompat.getDrawable(context, R.mipmap.img_app_logo)!!.toBitmap()
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(
                QRCodeUtil.addLogo(QRCodeUtil.createQRCodeBitmap(meetingUrl, size, size), logo)
            )
        }
        findViewById<TextView>(R.id.btn_qr_save).setOnClickListener {
            dismiss()
            if (meetingUrl == null) {
                UIToast.showMessage("会议信息加载中，请稍后再试")
            } else {
                activity.saveScreenShot()
            }
        }
    }
}
