/*
 * Binds each chat message to a list row, showing the sender's nickname found by matching the
 * message's sender id in the activity's member list, then the message text.
 */
package com.telvoto.cloudinteract.activities.meeting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.utils.IMmsg

internal class MeetingMsgAdapter(
    private val activity: MeetingViewPagerActivity,
    list: ArrayList<IMmsg>
) : BaseQuickAdapter<IMmsg, BaseViewHolder>(
    R.layout.layout_immsg_item,
    list
) {

    override fun convert(holder: BaseViewHolder, item: IMmsg) {
        var nickName = ""
        // The loop does not stop on a match, so the last matching member's name wins; with no
        // match the sender field stays blank.
        for (member in activity.allMembers) {
            if (member.userId == item.fromUserID) {
                nickName = member.nickName
            }
        }
        holder.setText(R.id.tv_msg_from, nickName)
        holder.setText(R.id.tv_msg_text, item.text)
    }
}
