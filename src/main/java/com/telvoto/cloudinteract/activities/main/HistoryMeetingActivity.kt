/*
 * Shows past meetings in pages, as groups with a title and a week label, each group listing its
 * meetings in a nested list. Pull-to-refresh and load-more both call getMeetingList, which posts a
 * JSON request and then either replaces or extends meetingList. meetingAdapter is built on
 * meetingList, so changing that list and then calling notifyDataSetChanged is what updates the
 * rows. After each page that has data, currentMeetingTime is set to the last group's title, and
 * the next load-more sends it back as its paging point.
 */
package com.telvoto.cloudinteract.activities.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.data.MeetingData
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoChild
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoParent
import kotlinx.android.synthetic.main.activity_history_meeting.*
import org.json.JSONObject

class HistoryMeetingActivity : BaseActivity() {
    /**
     * Shared with meetingAdapter. It is cleared on refresh and extended on load more.
     */
    val meetingList = arrayListOf<MeetingInfoParent>()
    /**
     * Paging point for load more. It is only sent when isLoadMore is true, and a refresh sends an
     * empty string instead.
     */
    var currentMeetingTime = "";
    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()

        setTitleText("历史会议")
        // Refresh starts from the beginning, while load more continues after currentMeetingTime.
        refresh_layout.setOnRefreshListener {
            getMeetingList()
        }
        refresh_layout.setOnLoadMoreListener {
            getMeetingList(true)
        }

        rv_meetings.layoutManager = LinearLayoutManager(mContext)
        rv_meetings.adapter = meetingAdapter
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_history_meeting
    }


    override fun initData() {
        super.initData()
        // autoRefresh fires the refresh listener, so the first page is loaded through
        // getMeetingList(false).
        refresh_layout.autoRefresh()
    }

    /**
     * 获取会议列表
     * @param isLoadMore Boolean 是否是加载更多
     */
    private fun getMeetingList(isLoadMore: Boolean = false) {

        val jsonObject = JSONObject()
        jsonObject.put("act", "getMeetingList")
        jsonObject.put("ccmtvuid", Utils.getUid())
        // For example, if the last loaded group has title T, the next load-more request sends T
        // here.
        jsonObject.put("meeting_time", if (isLoadMore) currentMeetingTime else "")
        jsonObject.put("type",2)
        OkGoUtils.post(Urls.Medical_Living_Interface, jsonObject.toString(),
            object : CommonStringCallback() {
                override fun onSuccess(result: String) {
                    val data = Gson().fromJson(result, MeetingData::class.java)
                    // Any code other than 1 only shows the server msg, then falls through to close
                    // the refresh or load-more state below.
                    when (data.data!!.code) {
                        1 -> {//请求数据成功
                            if (data.data.data!!.isEmpty()) {//没有加载到数据
                                //没有数据时候，上拉加载更多会显示无更多数据提示
                                if (isLoadMore) {
                                    // This marks that there is no more data, which stops further
                                    // load-more until resetNoMoreData is called on a refresh that
                                    // returns data.
                                    refresh_layout.finishLoadMoreWithNoMoreData()
                                } else {//刷新时候设置缺省页
                                    refresh_layout.finishRefresh()
                                    // Clearing stale rows before showing lay_empty keeps an old
                                    // page from staying visible beneath the empty view.
                                    meetingList.clear()
                                    meetingAdapter.notifyDataSetChanged()
                                    meetingAdapter.setEmptyView(R.layout.lay_empty)
                                }
                                // Returns early because the loading state has already been closed
                                // in both branches above.
                                return
                            } else {
                                if (!isLoadMore) {
                                    //刷新则清空列表
                                    meetingList.clear()
                                    //重制上拉加载更多状态
                                    refresh_layout.resetNoMoreData()
                                }
                                // The new groups are appended to the list the adapter displays.
                                meetingList.addAll(data.data.data)
                                // After this, currentMeetingTime is taken from the last group.
                                // With groups A and B loaded, the next load-more sends B's title.
                                meetingAdapter.notifyDataSetChanged()
                                //增加列表以后，记录最后一条数据标志
                                currentMeetingTime = "${meetingList.get(meetingList.size - 1).title}"
                            }
                        }
                        else -> {
                            //请求异常提示
                            UIToast.showMessage(data.data.msg)
                        }
                    }
                    //关闭加载状态
                    if (isLoadMore) {
                        // Reached after a page with data or after a non-1 code, and closes
                        // whichever spinner is active.
                        refresh_layout.finishLoadMore()
                    } else {
                        refresh_layout.finishRefresh()
                    }
                }
            })
    }


    /**
     * Binds one row per group. Each bind creates a fresh child adapter for that group's meetings.
     */
    private val meetingAdapter = object :
        BaseQuickAdapter<MeetingInfoParent, BaseViewHolder>(R.layout.item_meeting_list, meetingList) {
        override fun convert(holder: BaseViewHolder, item: MeetingInfoParent) {
            holder.setText(R.id.week, item.week)
            holder.setText(R.id.title, item.title)

            Utils.setStroke(holder.getView<TextView>(R.id.week), 1.5f)
            Utils.setStroke(holder.getView<TextView>(R.id.title), 1.2f)
            //子项
            val childRV = holder.getView<RecyclerView>(R.id.rv_child)
            // A new layout manager and child adapter replace those left on a recycled row, so no
            // child rows carry over from an earlier group.
            childRV.layoutManager = LinearLayoutManager(mContext)
            var childAdapter = object :
                BaseQuickAdapter<MeetingInfoChild, BaseViewHolder>(R.layout.item_meeting_child) {
                @SuppressLint("SetTextI18n")
                override fun convert(holder: BaseViewHolder, itemChild: MeetingInfoChild) {
                    holder.setText(R.id.tv_name, itemChild.meeting_name)
                    Utils.setStroke(holder.getView<TextView>(R.id.tv_name), 1.2f)
                    holder.setText(R.id.tv_desc, itemChild.roomid)
                    holder.setText(
                        R.id.meeting_time,
                        itemChild.meeting_start_time + "-" + itemChild.meeting_end_time
                    )
                    val statusTV = holder.getView<TextView>(R.id.tv_status);
                    statusTV.setText(itemChild.status_name)
                    // Status "1" and "2" show the label in different colours, and "3" hides it.
                    // Any other value leaves the visibility the recycled view already had.
                    when (itemChild.status) {
                        "1" -> {
                            statusTV.visibility = View.VISIBLE
                            statusTV.setTextColor(Color.parseColor("#1F88FF"));
                        }
                        "2" -> {
                            statusTV.visibility = View.VISIBLE
                            statusTV.setTextColor(Color.parseColor("#F88C3B"));
                        }
                        "3" -> {
                            statusTV.visibility = View.GONE
                        }
                    }

                    // Hides the divider for the last meeting in the group. For example, with 3
                    // children, position 2 hides ll_line.
                    if (holder.position == item.data!!.size-1) {
                        holder.setGone(R.id.ll_line,true)
                    }else{
                        holder.setGone(R.id.ll_line,false)
                    }

                    // The right-hand image is hidden for every child row.
                    holder.setGone(R.id.right_img,true)
                }
            }
            childAdapter.setOnItemClickListener { adapter, view, position ->
            }

            childRV.adapter = childAdapter
            // setList gives the child adapter this group's meetings.
            childAdapter.setList(item.data)
        }
    }

}
