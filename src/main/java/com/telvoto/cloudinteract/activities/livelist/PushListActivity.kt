/*
 * Shows the user's push-stream records as a two-level list. initData posts a request with act
 * "getMeetingPushList" to the meeting URL, reads the response's "data" object into PushData with
 * Gson and, when its code is 1, appends its groups to pushList. pushList backs the outer adapter,
 * so each group becomes a row showing a week and a title, with its own nested list of child
 * entries. Tapping a child opens TencentWebView with that child's play_url and meeting_name.
 */
package com.telvoto.cloudinteract.activities.livelist

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.livelist.data.PushData
import com.telvoto.cloudinteract.activities.livelist.data.PushDataChild
import com.telvoto.cloudinteract.activities.livelist.data.PushDataParent

import org.json.JSONObject

class PushListActivity : BaseActivity() {

    /**
     * The outer adapter is built on this same list object, so new groups appear by adding to it
     * and then notifying the adapter.
     */
    val pushList = ArrayList<PushDataParent>()
    val gson = Gson()
    /**
     * Kotlin runs property initializers in declaration order, so pushList must be declared above
     * this adapter or a null list would be passed in.
     */
    private val pushListAdapter =
        object :
            BaseQuickAdapter<PushDataParent, BaseViewHolder>(
                R.layout.item_record_video_day_title,
                pushList
            ) {
            override fun convert(holder: BaseViewHolder, item: PushDataParent) {
                holder.setText(R.id.week, item.week)
                holder.setText(R.id.day_title, item.title)

                val childRecyclerView = holder.getView<RecyclerView>(R.id.rv_child)
                // A fresh layout manager and child adapter are made on every bind, so a recycled
                // row never keeps the previous group's children.
                childRecyclerView.layoutManager = LinearLayoutManager(mContext)

                val recordChildListAdapter =
                    object :
                        BaseQuickAdapter<PushDataChild, BaseViewHolder>(R.layout.item_record_video_child) {
                        override fun convert(holder: BaseViewHolder, itemChild: PushDataChild) {
                            holder.setText(R.id.file_time, itemChild.ctime)
                            // Only file_time and file_duration stay visible, and file_duration
                            // shows the meeting name.
                            holder.setGone(R.id.file_size, true)
                            // The fallback text applies only to a non-null empty roomid; a null
                            // roomid is passed through unchanged.
                            holder.setText(
                                R.id.file_name, if (itemChild.roomid?.isEmpty() == true)
                                    "未知会议号" else itemChild.roomid
                            )
                            holder.setText(
                                R.id.file_duration,
                                if (itemChild.meeting_name.isNullOrEmpty()
                                ) "未知会议名称" else itemChild.meeting_name
                            )
                            // file_name is filled above but hidden here, so the room id is not
                            // shown.
                            holder.setGone(R.id.file_name, true)
                            // Hides the divider under the last child. For example, with 3
                            // children, position 2 hides it and positions 0 and 1 show it.
                            if (holder.position == data.size - 1) {
                                holder.setVisible(R.id.ll_line, false)
                            } else {
                                holder.setVisible(R.id.ll_line, true)
                            }
                        }
                    }
                recordChildListAdapter.setOnItemClickListener { adapter, _, position ->
                    val childBean = adapter.data[position] as PushDataChild
                    val bundle = Bundle()
                    bundle.putString("url", childBean.play_url)
                    bundle.putString("title", childBean.meeting_name)
                    runActivity(
                        mContext,
                        TencentWebView::class.java,
                        bundle
                    )
                }
                childRecyclerView.adapter = recordChildListAdapter

                // Hands the group's own children to its nested list.
                recordChildListAdapter.setList(item.data)
            }
        }

    private var adapter: BaseQuickAdapter<PushDataParent, BaseViewHolder> = pushListAdapter


    override fun getContentLayoutId(): Int {
        return R.layout.activity_push_list
    }

    override fun initWidget() {
        super.initWidget()
        // Dark status-bar text is used only when the system is not in dark mode.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(Utils.getDarkModeStatus(mContext).not())
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        setTitleText("我的推流")
        findViewById<RecyclerView>(R.id.rv_record_videos).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_record_videos).adapter = pushListAdapter

    }

    override fun initData() {
        super.initData()
        val getMeetingLiveListUrl = Urls.meetingUrl
        val getMeetingLiveListJson = JSONObject()
        getMeetingLiveListJson.put("act", "getMeetingPushList")
        OkGoUtils.post(getMeetingLiveListUrl, getMeetingLiveListJson.toString(),
            object : CommonStringLoadingCallback() {
                override fun onSuccess(result: String) {
                    // getJSONObject throws if "data" is missing, so that case never reaches the
                    // parsing below.
                    val dataObj = JSONObject(result).getJSONObject("data")
                    val pushData = gson.fromJson(dataObj.toString(), PushData::class.java)
                    if (pushData.code == 1) {
                        // Groups are appended rather than replaced, so a second successful
                        // response adds to the rows already shown.
                        pushList.addAll(pushData.data)
                        pushListAdapter.notifyDataSetChanged()
                    }
                    // This runs after each successful response, whatever the code, so a failed
                    // code still ends with the empty view when there are no rows.
                    pushListAdapter.setEmptyView(R.layout.emp_view)
                }

            })
    }
}
