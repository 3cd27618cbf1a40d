/*
 * Lists the participants of the current meeting on a screen whose title shows the member count.
 * Each row shows the nickname, marks the row of the local user and draws a divider only on the
 * first row. The adapter takes the SDK's allMembers list directly, and the title count is read
 * once in initWidget.
 */
package com.telvoto.cloudinteract.activities.meeting

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting
import com.qualerex.cloudroomvideosdk.model.MemberInfo
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

class MemberActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_member

    override fun initWidget() {
        super.initWidget()

        setTitleText("参会人员(${QualerexVideoMeeting.getInstance().allMembers.size})")

        // Status and navigation bars are white; the status bar font is dark only when the system
        // is not in dark mode.
        ImmersionBar.with(this).statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white).navigationBarDarkIcon(true)
            .init()

        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = object : BaseQuickAdapter<MemberInfo, BaseViewHolder>(
                R.layout.item_member,
                QualerexVideoMeeting.getInstance().allMembers
            ) {
                override fun convert(holder: BaseViewHolder, item: MemberInfo) {
                    holder.setText(R.id.tv_msg_from, item.nickName)
                    // The "me" marker is set or cleared on every bind, because recycled row views
                    // keep their previous visibility.
                    if (item.userId == QualerexVideoMeeting.getInstance().myUserID) {
                        holder.setVisible(R.id.tv_is_me, true)
                    } else {
                        holder.setVisible(R.id.tv_is_me, false)
                    }
                    // Only the row at position 0 shows line_1.
                    if (holder.position == 0) {
                        holder.setVisible(R.id.line_1, true)
                    } else {
                        holder.setVisible(R.id.line_1, false)
                    }
                }
            }
        }

    }
}
