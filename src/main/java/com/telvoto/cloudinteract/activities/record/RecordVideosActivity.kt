/*
 * Shows the current user's meeting recordings grouped by day and lets each recording be opened for
 * playback or deleted. At start, initData asks the meeting endpoint whether this device has
 * offline recordings. If it does, a confirm dialog offers to merge them through mergeVideos before
 * the list loads; otherwise getRecordList runs at once. Pull-to-refresh also calls getRecordList.
 * recordList is parentAdapter's backing list, and each day row binds a swipeable child list of
 * that day's files. Deleting a file posts to the same endpoint and removes the file from its child
 * adapter; once a day has no files left, removeFromParent removes the day row.
 */
package com.telvoto.cloudinteract.activities.record

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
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
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.pop.AskConfirmDialog
import com.telvoto.cloudinteract.activities.pop.listener.OnSureOrCancelListener
import com.telvoto.cloudinteract.activities.record.data.FileInfo
import com.telvoto.cloudinteract.activities.record.data.OneWeekData
import com.telvoto.cloudinteract.activities.record.data.RecordData
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject

class RecordVideosActivity : BaseActivity() {
    /**
     * Backing list handed to parentAdapter, so getRecordList changes it in place with clear and
     * addAll and must call notifyDataSetChanged after each change.
     */
    val recordList: ArrayList<OneWeekData> = arrayListOf()
    val gson = Gson()
    /**
     * Every day row binds a child adapter of its own, with its own backing list.
     */
    val parentAdapter: BaseQuickAdapter<OneWeekData, BaseViewHolder> =
        object :
            BaseQuickAdapter<OneWeekData, BaseViewHolder>(R.layout.item_record_video_day_title, recordList) {
            // Each bind of a day row makes one and fills it with that day's files.
            fun newChildAdapter(): BaseQuickAdapter<FileInfo, BaseViewHolder> =
                object :
                    BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_record_video_child, arrayListOf()) {
                    // Fields that are null or empty fall back to fixed placeholder text; roomid
                    // and fileName use ifEmpty, so a null value for either is passed through
                    // unchanged.
                    override fun convert(holder: BaseViewHolder, item: FileInfo) {
                        holder.setText(R.id.file_time, item.ctime)
                        holder.setText(R.id.file_size, item.fileSize)
                        holder.setText(R.id.roomid, item.roomid?.ifEmpty { "未知会议号" })
                        holder.setText(R.id.file_meeting_name,
                            if (item.meeting_name.isNullOrEmpty()) "未知会议名称" else item.meeting_name)
                        holder.setText(R.id.file_name, item.fileName?.ifEmpty { "未知文件名称" })

                        // Hides the divider only under the day's last file: with 3 files, position
                        // 2 equals 3 - 1, so that row has no line.
                        if (holder.layoutPosition == data.size - 1) {
                            holder.setVisible(R.id.ll_line, false)
                        } else {
                            holder.setVisible(R.id.ll_line, true)
                        }
                    }
                }.apply {
                    // A tap opens PlayRecordActivity and passes the file's videoid under the key
                    // "videoPath", along with a meeting name that falls back to the placeholder
                    // when empty.
                    setOnItemClickListener { adapter, _, position ->
                        val fileInfo: FileInfo = adapter.data[position] as FileInfo
                        val bundle = Bundle()
                        bundle.putString("videoPath", fileInfo.videoid)
                        bundle.putString(
                            "meetingName",
                            if (fileInfo.meeting_name.isEmpty()) "未知会议名称" else fileInfo.meeting_name
                        )
                        runActivity(mContext, PlayRecordActivity::class.java, bundle)
                    }
                }

            override fun convert(holder: BaseViewHolder, item: OneWeekData) {
                // The day row's position is captured at bind time. The delete flow later uses it
                // to remove this row once its last file is gone.
                val parentPosition = holder.layoutPosition
                val childAdapter = newChildAdapter()
                holder.setText(R.id.week, item.week)
                holder.setText(R.id.day_title, item.title)
                val rvChild = holder.getView<SwipeRecyclerView>(R.id.rv_child)
                rvChild.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)

                // The adapter is cleared before the menu creator and menu click listener are set,
                // and it is only set again after both. A recycled row may still hold the adapter
                // from its previous bind.
                rvChild.setAdapter(null)
                // Adds one delete item to the right menu of every child row. Its width is 80 dp
                // converted to pixels, and its height matches the row.
                rvChild.setSwipeMenuCreator { leftMenu, rightMenu, i ->
                    val item: SwipeMenuItem = SwipeMenuItem(mContext)
                    item.text = "删除"
                    item.setTextColor(Color.parseColor("#ffffff"))
                    item.setBackgroundColor(Color.parseColor("#ff0000"))
                    item.height = ViewGroup.LayoutParams.MATCH_PARENT
                    item.width = Utils.dp2px(mContext, 80f)
                    rightMenu.addMenuItem(item)
                }
                rvChild.setOnItemMenuClickListener { menuBridge, adapterPosition ->
                    val direction = menuBridge.direction
                    val menuPosition = menuBridge.position
                    // The right menu's first item is the single delete item added there.
                    if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                        val confirmDialog =
                            AskConfirmDialog(mContext, R.style.confirm_dialog, object : OnSureOrCancelListener {
                                override fun sure() {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("act", "deleteMeetingReplay")
                                    // The file is looked up by the position captured when the menu
                                    // was tapped, in this day's child adapter.
                                    jsonObject.put("videoid", childAdapter.data[adapterPosition].videoid)
                                    // The reply carries its status inside a "data" object: code 1
                                    // means the delete succeeded, and msg is shown as a toast in
                                    // both branches.
                                    OkGoUtils.post(Urls.meetingUrl, jsonObject.toString(), object : CommonStringLoadingCallback() {
                                        override fun onSuccess(result: String) {
                                            val dataObj = JSONObject(result).getJSONObject("data")
                                            if (dataObj.getInt("code") == 1) {
                                                // The file is removed from the child list first, and
                                                // only then is the size checked. This way, deleting
                                                // a day's only file leaves 0 items and triggers
                                                // removal of the day row.
                                                childAdapter.removeAt(adapterPosition)
                                                menuBridge.closeMenu()
                                                if (childAdapter.data.size < 1) {
                                                    // 父布局移除当前子布局所属的item
                                                    removeFromParent(parentPosition)
                                                }
                                                UIToast.showMessage(dataObj.getString("msg"))
                                            } else {
                                                UIToast.showMessage(dataObj.getString("msg"))
                                            }
                                        }
                                    })
                                }

                                // Cancelling only closes the swipe menu, so the file stays in the
                                // list.
                                override fun cancel() {
                                    menuBridge.closeMenu()
                                }
                            })
                        // The title, tips and button texts are set on the dialog after show() has
                        // been called.
                        confirmDialog.show()
                        confirmDialog.setTitleText("确认彻底删除会议录制？")
                        confirmDialog.setTips("删除后将无法恢复文件")
                        confirmDialog.setCancelBtn("取消")
                        confirmDialog.setSureBtn("删除", "#F44336")
                    }
                }
                // The child adapter is attached after the swipe setup and only then filled with
                // the day's files through setList.
                rvChild.isNestedScrollingEnabled = true
                rvChild.adapter = childAdapter
                childAdapter.setList(item.data)
            }
        }

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext)).navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true).init()
        setTitleText("我的录制")
        findViewById<RecyclerView>(R.id.rv_record_videos).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_record_videos).adapter = parentAdapter
        // Shows the loading popup. It is hidden again by the first reply that initData or
        // getRecordList receives.
        showLoadPop(false)
        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.srl_fresh).setOnRefreshListener {
            getRecordList()
        }
    }

    override fun initData() {
        // Reads the ANDROID_ID setting as the equipment number. The value is nullable and is put
        // into the request as returned.
        @SuppressLint("HardwareIds") val equipmentNo: String? =
            Settings.System.getString(mContext!!.contentResolver, Settings.Secure.ANDROID_ID)

        val jsonObject = JSONObject()
        jsonObject.put("act", "getIsEquipmentNoInfo")
        jsonObject.put("ccmtvuid", Utils.getUid())
        jsonObject.put("equipment_no", equipmentNo)
        OkGoUtils.post(Urls.meetingUrl, jsonObject.toString(), object : CommonStringCallback() {
            override fun onSuccess(result: String) {
                // The popup is hidden before the code is checked, so it closes whatever code the
                // reply carries. When code is not 1, only the message is shown and no list is
                // requested.
                hideLoadPop()
                val dataObj = JSONObject(result).getJSONObject("data")
                if (dataObj.getInt("code") == 1) {
                    // When offline recordings exist, both dialog choices end in getRecordList.
                    // Choosing sure reaches it only after mergeVideos gets its reply.
                    if (dataObj.getInt("isHave_offline") == 1) {
                        AskConfirmDialog(mContext, R.style.confirm_dialog, object : OnSureOrCancelListener {
                            override fun sure() {
                                mergeVideos()
                            }

                            override fun cancel() {
                                getRecordList()
                            }

                        }).show()
                    } else {
                        getRecordList()
                    }
                } else {
                    UIToast.showMessage(dataObj.getString("msg"))
                }
            }
        })
    }

    private fun mergeVideos() {
        @SuppressLint("HardwareIds") val equipmentNo: String? =
            Settings.System.getString(mContext!!.contentResolver, Settings.Secure.ANDROID_ID)

        val jsonObject = JSONObject()
        jsonObject.put("act", "saveMeetingEquipmentNo")
        jsonObject.put("ccmtvuid", Utils.getUid())
        jsonObject.put("equipment_no", equipmentNo)
        // Posts the same user id and equipment number under the save action. The server's msg is
        // shown whatever the code is.
        OkGoUtils.post(Urls.meetingUrl, jsonObject.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                val dataObj = JSONObject(result).getJSONObject("data")
                if (dataObj.getInt("code") == 1) {
                    UIToast.showMessage(dataObj.getString("msg"))
                } else {
                    UIToast.showMessage(dataObj.getString("msg"))
                }
                // Runs after every successful reply, whether the save succeeded or not, so the
                // list always reloads after a merge attempt.
                getRecordList()
            }
        })
    }

    private fun getRecordList() {
        // The list is emptied before the request, and the adapter is told at once, so a failed
        // reply leaves an empty list rather than rows it no longer holds.
        recordList.clear()
        parentAdapter.notifyDataSetChanged()

        val jsonObject = JSONObject()
        jsonObject.put("act", "getMeetingReplayList")
        jsonObject.put("create_uid", Utils.getUid())
        OkGoUtils.post(Urls.meetingUrl, jsonObject.toString(), object : CommonStringCallback() {
            override fun onSuccess(result: String) {
                val dataObj = JSONObject(result).getJSONObject("data")
                // The whole "data" object is mapped by Gson into RecordData. Its code may be null,
                // which the next check treats as a failure and leaves the list empty.
                val recordData: RecordData = gson.fromJson(dataObj.toString(), RecordData::class.java)
                if (recordData.code != null && recordData.code == 1) {
                    // Each OneWeekData is one day row whose own data list feeds that row's child
                    // adapter when it is bound.
                    recordList.addAll(recordData.data)
                    parentAdapter.notifyDataSetChanged()
                }
                hideLoadPop()
                // Ends the pull-to-refresh animation after each reply, including replies whose
                // code is not 1.
                findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.srl_fresh).finishRefresh()
                // The empty view is set only after a reply arrives, so the empty layout cannot
                // appear while the first request is still pending.
                parentAdapter.setEmptyView(R.layout.emp_view)
            }
        })
    }

    /**
     * Called by a day row's delete flow with the position that row had when it was bound.
     */
    fun removeFromParent(position: Int) {
        // Removal of the day row is posted to run 300 ms later on the parent RecyclerView, after
        // the child adapter has already removed its last file.
        findViewById<RecyclerView>(R.id.rv_record_videos).postDelayed({ parentAdapter.removeAt(position) }, 300)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_record_videos
    }
}
