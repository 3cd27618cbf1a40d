/*
 * Shows the home screen's meeting list as a two-level list: each MeetingInfoParent row binds its
 * own nested child list of MeetingInfoChild entries. getMeetingList posts a JSON request, parses
 * the reply with Gson into MeetingData and writes the pages into meetingList, which is also the
 * outer adapter's backing list. A refresh sends an empty meeting_time and replaces the list. A
 * load-more sends currentMeetingTime, taken from the last parent row, and appends to the list.
 * Setting needRefresh makes the next onResume clear the list and refresh it. The buttons open the
 * join, create, history and scan screens, and the scan button checks the camera permission first.
 */
package com.telvoto.cloudinteract.activities.main.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.dialog.PermissionDialog
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.permission.AndPermissionHelper
import com.telvoto.baselibrary.permission.PermissionWithOutFinishCallBack
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.R.id
import com.telvoto.cloudinteract.activities.main.HistoryMeetingActivity
import com.telvoto.cloudinteract.activities.main.data.MeetingData
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoChild
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoParent
import com.telvoto.cloudinteract.activities.meeting.CreateMeetingActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.meeting.SetJoinInfoActivity
import com.telvoto.cloudinteract.activities.scan.ScanActivity

import kotlinx.android.synthetic.main.fragment_home.*

import org.json.JSONObject

class HomeFragment : BaseFragment() {

    companion object {
        /**
         * Static flag read by onResume; it is cleared before the refresh starts, so each time it
         * is set causes exactly one reload.
         */
        var needRefresh = false
    }

    private var permissionDialog: PermissionDialog? = null

    /**
     * Kept as the same instance handed to meetingAdapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    val meetingList = arrayListOf<MeetingInfoParent>()
    /**
     * Paging cursor for load-more; it stays empty until the first non-empty page arrives.
     */
    var currentMeetingTime = ""

    /**
     * Outer adapter: every bind of a parent row builds a fresh layout manager and child adapter
     * for that row's nested RecyclerView.
     */
    val meetingAdapter = object : BaseQuickAdapter<MeetingInfoParent, BaseViewHolder>(
        R.layout.item_meeting_list,
        meetingList
    ) {
        override fun convert(holder: BaseViewHolder, item: MeetingInfoParent) {
            holder.setText(R.id.week, item.week)
            holder.setText(R.id.title, item.title)
            Utils.setStroke(holder.getView<TextView>(R.id.week), 1.5f)
            Utils.setStroke(holder.getView<TextView>(R.id.title), 1.2f)
            val childList = holder.getView<RecyclerView>(R.id.rv_child)
            childList.layoutManager = LinearLayoutManager(mContext)
            val childAdapter = object :
                BaseQuickAdapter<MeetingInfoChild, BaseViewHolder>(
                    R.layout.item_meeting_child,
                    null
                ) {
                override fun convert(
                    holder: BaseViewHolder,
                    itemChild: MeetingInfoChild,
                ) {
                    //会议名
                    holder.setText(R.id.tv_meeting_name, itemChild.meeting_name)
                    Utils.setStroke(holder.getView<TextView>(R.id.tv_meeting_name), 1.2f)
                    //会议号
                    holder.setText(R.id.tv_meeting_id, itemChild.roomid)
                    //会议时间
                    holder.setText(
                        R.id.meeting_time,
                        itemChild.meeting_start_time + "-" + itemChild.meeting_end_time
                    )

                    //获取View对象
                    val view = holder.getView<TextView>(R.id.tv_status)
                    //设置内容
                    view.text = itemChild.status_name

                    // Statuses other than "1", "2" and "3" leave visibility and color as the
                    // recycled view last had them.
                    when (itemChild.status) {
                        "1" -> {
                            //会议状态颜色
                            view.visibility = View.VISIBLE
                            view.setTextColor(Color.parseColor("#1F88FF"))
                        }
                        "2" -> {
                            //会议状态颜色
                            view.visibility = View.VISIBLE
                            view.setTextColor(Color.parseColor("#F88C3B"))
                        }
                        "3" -> {
                            //隐藏会议状态
                            view.visibility = View.GONE
                        }
                    }

                    //底部
                    //判断最后一个item adapter总数-1
                    if (holder.position == item.data!!.size - 1) {
                        holder.setGone(R.id.ll_line, true)
                    } else {
                        holder.setGone(R.id.ll_line, false)
                    }
                }
            }
            // Captures the parent item from the enclosing bind, so position indexes that row's
            // data; roomid must parse as an Int, or toInt throws.
            childAdapter.setOnItemClickListener { adapter, view, position ->
                BaseFragment.runActivity(mContext, MeetingInfoActivity::class.java, Bundle().apply {
                    putSerializable("meetingInfo", item.data!!.get(position))
                    //会议号
                    putInt("meetingId", item.data!!.get(position).roomid!!.toInt())
                })
            }
            childList.adapter = childAdapter
            // Given item.data directly, so the parent's list becomes the child adapter's data.
            childAdapter.setList(item.data)
        }
    }

    override fun getContentLayoutId() = R.layout.fragment_home

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Top padding equal to the status bar height keeps content below the immersive status bar.
        fl_all.setPadding(0, ImmersionBar.getStatusBarHeight(this@HomeFragment), 0, 0)

        //设置加入会议信息
        btn_join.setOnClickListener {
            BaseFragment.runActivity(mContext, SetJoinInfoActivity::class.java, Bundle().apply {
                // Passes "from" as 2 in the extras for SetJoinInfoActivity to read.
                putInt("from", 2)
            })
        }
        //新建会议
        new_meeting.setOnClickListener {
            BaseFragment.runActivity(mContext, CreateMeetingActivity::class.java)
        }
        //初始化列表
        rv_meetings.layoutManager = LinearLayoutManager(mContext)
        rv_meetings.adapter = meetingAdapter
        //初始化刷新加载
        initRefresh()
        //历史会议
        history_meeting.setOnClickListener {
            BaseFragment.runActivity(mContext, HistoryMeetingActivity::class.java)
        }
        //跳转到扫码页面
        btn_scan.setOnClickListener {
            // Without CAMERA permission, an explanatory dialog is shown first, and ScanActivity
            // opens only after the permission request succeeds.
            if (ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionDialog = object : PermissionDialog(
                    activity,
                    "相机权限", "扫码"
                ) {
                    // Dismisses before requesting, so the system prompt is not stacked over this
                    // dialog.
                    override fun onViewClick() {
                        dismiss()
                        //相机权限
                        cameraPermission()

                    }

                    // Cancel leaves the dialog handling to PermissionDialog and opens nothing.
                    override fun onCancelClick() {
                    }
                }
                permissionDialog!!.show()
            } else {
                BaseFragment.runActivity(mContext, ScanActivity::class.java)
            }
        }
        //平板时页面适配
        if (Utils.isPad(mContext)) {
            (btn_join.layoutParams as LinearLayout.LayoutParams).leftMargin =
                Utils.dp2px(mContext, 120f)
            (btn_scan.layoutParams as LinearLayout.LayoutParams).leftMargin =
                Utils.dp2px(mContext, 120f)
        }

    }

    override fun onResume() {
        super.onResume()
        // Clearing and notifying before autoRefresh empties the list on screen while the reload
        // runs.
        if (needRefresh) {
            needRefresh = false
            meetingList.clear()
            meetingAdapter.notifyDataSetChanged()
            // autoRefresh fires the refresh listener from initRefresh, which calls
            // getMeetingList() for the first page.
            refresh_layout.autoRefresh()
        }
    }

    override fun initData() {
        super.initData()
        // Uses a safe call, unlike onResume, so it tolerates a missing refresh_layout.
        refresh_layout?.autoRefresh()
    }

    /**
     * Pull-down loads the first page; pull-up loads the next page from currentMeetingTime.
     */
    private fun initRefresh() {
        refresh_layout.setOnRefreshListener {
            getMeetingList()
        }
        refresh_layout.setOnLoadMoreListener {
            getMeetingList(true)
        }

    }

    /**
     * Only the success callback is overridden, so a denied permission opens nothing here.
     */
    fun cameraPermission() {
        AndPermissionHelper.getInstance().init(activity)
            .permission(Manifest.permission.CAMERA)
            .callback(object : PermissionWithOutFinishCallBack() {
                override fun onSuccess() {
                    BaseFragment.runActivity(mContext, ScanActivity::class.java)
                }
            })
            .apply()
    }

    /**
     * isLoadMore picks the page cursor, whether the list is appended or replaced, and which finish
     * call ends the spinner.
     */
    private fun getMeetingList(isLoadMore: Boolean = false) {
        //定义请求参数
        val params = JSONObject().apply {
            put("act", "getMeetingList")
            put("ccmtvuid", Utils.getUid())
            //如果上拉，则携带上次记录的会议时间
            put("meeting_time", if (isLoadMore) currentMeetingTime else "")
            //会议type
            put("type", 1)
        }
        OkGoUtils.post(Urls.Medical_Living_Interface, params.toString(), object :
            CommonStringCallback() {
            override fun onSuccess(result: String) {
                val data =
                    Gson().fromJson<MeetingData>(
                        result,
                        MeetingData::class.java
                    )
                // A non-1 code only shows the server message; control then reaches the finish
                // calls below, so the spinner still stops.
                if (data.data!!.code != 1) {
                    UIToast.showMessage(data.data!!.msg)
                } else {
                    // Stores the is_push flag as a boolean, true only when it equals 1.
                    Utils.saveIsPush(data.data!!.is_push == 1)
                    // An empty page on load-more marks "no more data" and returns before
                    // finishLoadMore; on refresh it clears meetingList and shows the empty view.
                    if (data.data!!.data!!.isEmpty()) {
                        if (isLoadMore) {
                            refresh_layout?.finishLoadMoreWithNoMoreData()
                            return
                        } else {
                            refresh_layout?.finishRefresh()
                            meetingList.clear()
                            meetingAdapter.notifyDataSetChanged()
                            meetingAdapter.setEmptyView(R.layout.lay_empty)
                            return
                        }
                    }
                    // On refresh, the old rows are dropped and the no-more-data state is reset, so
                    // load-more works again after a previous end of list.
                    if (!isLoadMore) {
                        meetingList.clear()
                        refresh_layout?.resetNoMoreData()
                    }
                    // After appending, the last row's title becomes the next cursor; with two
                    // parents on a page, the second one's title is sent on the next load-more.
                    meetingList.addAll(data.data!!.data!!)
                    meetingAdapter.notifyDataSetChanged()
                    //记录最后一条的标题，作为下一次加载的参数
                    currentMeetingTime = meetingList[meetingList.size - 1].title.toString()
                }

                // Reached for both a non-1 code and a non-empty success page; the empty-page
                // branches have already finished and returned.
                if (isLoadMore) {
                    refresh_layout?.finishLoadMore()
                } else {
                    refresh_layout?.finishRefresh()
                }
            }
        })
    }
}
