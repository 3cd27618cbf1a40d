/*
 * Message screen that pairs a tab row with a ViewPager2 of fragments. It has one tab, "平台通知",
 * whose page is PlatformMessageFragment. The back arrow closes the screen, and the tab callbacks
 * do nothing.
 */
package com.telvoto.cloudinteract.activities.msg

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.msg.fragment.PlatformMessageFragment

/**
 * 消息界面
 */
class NewMessageActivity: BaseActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Kept in step with tabList by index: tab i labels page i, so a new tab needs a fragment at
     * the same index.
     */
    private val fragments = mutableListOf<Fragment>()
    private val tabList = mutableListOf("平台通知")

    override fun initWidget() {
        super.initWidget()

        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(!Utils.getDarkModeStatus(mContext)).init()
        findViewById<LinearLayout>(R.id.arrow_back).setOnClickListener(this)
        fragments.add(PlatformMessageFragment())
        findViewById<ViewPager2>(R.id.vp).adapter = object : FragmentStateAdapter(this@NewMessageActivity) {
            override fun getItemCount() = fragments.size

            // Returns the stored instance instead of building a new fragment.
            override fun createFragment(position: Int) = fragments[position]
        }
        tabList.forEach {
            findViewById<TabLayout>(R.id.entry_selection).addTab(findViewById<TabLayout>(R.id.entry_selection).newTab().setText(it))
        }
        findViewById<TabLayout>(R.id.entry_selection).addOnTabSelectedListener(this)
        TabLayoutMediator(findViewById<TabLayout>(R.id.entry_selection), findViewById<ViewPager2>(R.id.vp)) { _, _ -> }
    }

    override fun getContentLayoutId() = R.layout.activity_new_message

    /**
     * Only arrow_back registers this listener, so any click here finishes the activity.
     */
    override fun onClick(v: View?) {
        finish()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }
}
