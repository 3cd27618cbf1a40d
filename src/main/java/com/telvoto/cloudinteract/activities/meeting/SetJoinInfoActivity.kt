package com.telvoto.cloudinteract.activities.meeting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

/**
 * Join by number, from login (not logged in) or from Home. MeetingInfoActivity fetches the
 * meeting's details itself and takes the nickname, camera and mic choices.
 */
class SetJoinInfoActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_set_join_info

    override fun initWidget() {
        super.initWidget()
        setTitleText("加入会议")
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        val etMeetingId = findViewById<EditText>(R.id.et_join_meeting_id)
        addEdit(listOf(etMeetingId))
        findViewById<TextView>(R.id.btn_join_next).setOnClickListener {
            val meetingId = etMeetingId.text.toString().trim()
            // Room numbers are 8 digits, as MeetingInfoActivity checks before joining.
            if (meetingId.length != 8 || meetingId.toIntOrNull() == null) {
                UIToast.showMessage("请输入正确的房间号")
                return@setOnClickListener
            }
            runActivity(mContext, MeetingInfoActivity::class.java, Bundle().apply {
                putInt("meetingId", meetingId.toInt())
            })
            finish()
        }
    }
}
