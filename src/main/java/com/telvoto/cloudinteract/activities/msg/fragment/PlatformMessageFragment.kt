/*
 * Shows platform notices as a paged list inside a pull-to-refresh layout and passes a tapped
 * notice on to the push handler. initWidget sets up the list, the adapter, the click listener and
 * the refresh callbacks. Each refresh or load-more changes page and then calls initData, which
 * posts a JSON request and parses the reply with Gson. Page 1 replaces the adapter's list, while
 * later pages are appended to it. The size of the returned page decides whether load-more stays
 * enabled.
 */
package com.telvoto.cloudinteract.activities.msg.fragment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.push.pushUtil.PushUtils
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.utils.pushUtil.PushResponse
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.msg.model.PlatformMegResponse
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yuyh.library.imgsel.utils.DisplayUtils
import org.json.JSONObject
import java.util.ArrayList

class PlatformMessageFragment : BaseFragment(), OnItemClickListener {

    /**
     * 1-based page number sent with each request; the refresh callbacks change it before they call
     * initData.
     */
    private var page = 1
    /**
     * Null until initWidget creates it, so the safe calls in initData do nothing before then.
     */
    private var platformMegAdapter: PlatformMegAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_meg_platform
    }

    override fun initWidget(root: View?) {
        super.initWidget(root)
        // Resets paging whenever the view is rebuilt, so the first request asks for page 1 again.
        page = 1
        view!!.findViewById<RecyclerView>(R.id.platform_rv).setLayoutManager(LinearLayoutManager(mContext))
        platformMegAdapter = PlatformMegAdapter()
        view!!.findViewById<RecyclerView>(R.id.platform_rv).setAdapter(platformMegAdapter)
        platformMegAdapter?.setOnItemClickListener(this)
        // Shown by the adapter while it holds no items.
        platformMegAdapter!!.setEmptyView(R.layout.lay_empty)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes initData replace the list instead of appending to it.
                page = 1
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request, so initData asks for the next page.
                page++
                initData()
            }
        })
    }

    override fun initData() {
        super.initData()
        val url = Urls.CCMTVAPPTP
        val obj = JSONObject()
        obj.put("act", "getPlatformNoticeList")
        obj.put("uid", Utils.getUid())
        obj.put("page", page)
        obj.put("platform", "2")
        // This limit of 10 must match the threshold of 10 below that detects the last page.
        obj.put("limit", "10")
        OkGoUtils.post(url, obj.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(response: String) {
                val result: PlatformMegResponse = Gson().fromJson(response, PlatformMegResponse::class.java)
                // A missing data object or list leaves the adapter unchanged, but both loading
                // indicators are still finished below.
                if (result.data?.data != null) {
                    // Example: after pulling to refresh from page 3, page is 1 again and the old
                    // rows are replaced rather than kept.
                    if (page == 1) {
                        platformMegAdapter?.setList(result.data?.data)
                    } else {
                        platformMegAdapter?.addData(result.data?.data ?: ArrayList())
                    }
                }
                // Ends the pull-down indicator on every reply, whether it came from a refresh or a
                // load-more.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                // A page shorter than the requested limit means there is nothing more to load
                if ((result.data?.data?.size ?: 0) < 10) {
                    // Example: a reply with 7 notices, or with no list at all (counted as 0),
                    // disables further load-more.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because PlatformMegAdapter only contains Notice items.
        val item = adapter.getItem(position) as PlatformMegResponse.NoticePage.Notice
        // Notices with push_type "3" are never opened; a null push_type fails this test and
        // continues.
        if ("3".equals(item.push_type)) {
            return
        }
        // A null web_jump_url is not caught here, because null?.isEmpty() is not true, so such a
        // notice still goes on to the push handler.
        if (item.push_type==null&& item.web_jump_url?.isEmpty() == true) {
            return
        }
        // Assigned before pushOnlineActivity is called. A null, empty or non-numeric
        // meeting_number becomes 0.
        PushUtils.getInstance().pushResponse = PushResponse(
            "",
            "",
            item.web_jump_url,
            item.app_mark_key,
            item.push_type,
            item.push_id,
            item.meeting_number?.toIntOrNull()?:0
        )
        PushUtils.getInstance().pushOnlineActivity(mContext)
    }

    /**
     * Binds each Notice to one item_platform_meg row.
     */
    inner class PlatformMegAdapter :
        BaseQuickAdapter<PlatformMegResponse.NoticePage.Notice, BaseViewHolder>(R.layout.item_platform_meg) {

        override fun convert(holder: BaseViewHolder, item: PlatformMegResponse.NoticePage.Notice) {
            Glide.with(context).load(item.head_icon).into(holder.getView<ImageView>(R.id.item_platform_msg_img))
            holder.setText(R.id.item_platform_msg_name, item.cate_name)
            holder.setText(R.id.item_platform_msg_title, item.app_title)
            holder.setText(R.id.item_platform_msg_time, item.real_push_time)
            // A recycled row keeps its earlier visibility and padding, so both branches set them
            // explicitly. With an image, the text is indented 15dp beside it; without one, the
            // image is hidden and the indent is removed.
            if (!item.app_img_url.isNullOrEmpty()){
                holder.getView<View>(R.id.item_platform_msg_content_img).visibility=View.VISIBLE
                holder.getView<View>(R.id.item_platform_msg_content_txt).setPadding(DisplayUtils.dip2px(context,15F),0,0,0)
                Glide.with(context).load(item.app_img_url).into(holder.getView<ImageView>(R.id.item_platform_msg_content_img))
            }else{
                holder.getView<View>(R.id.item_platform_msg_content_img).visibility=View.GONE
                holder.getView<View>(R.id.item_platform_msg_content_txt).setPadding(0,0,0,0)
            }
            holder.setText(R.id.item_platform_msg_content_txt, item.app_content)
        }
    }
}
