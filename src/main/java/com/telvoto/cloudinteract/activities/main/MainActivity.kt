/*
 * Hosts two tab fragments in one container and switches between them by hiding and showing, not
 * replacing, so each keeps its state. initWidget reuses or adds the fragments under fixed tags,
 * wires the two tab labels to selectTab and opens the first tab. initData then forwards a pending
 * push of type 2 to PushUtils.
 */
package com.telvoto.cloudinteract.activities.main

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.push.pushUtil.PushUtils
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.fragment.HomeFragment
import com.telvoto.cloudinteract.activities.main.fragment.MineFragment

//主页：首页和我的两个标签
class MainActivity : BaseActivity() {
    private lateinit var tabs: List<Fragment>
    private lateinit var tabViews: List<TextView>

    override fun getContentLayoutId(): Int = R.layout.activity_main

    override fun initWidget() {
        super.initWidget()
        // Both tabs pad themselves below the status bar.
        statusBar.layoutParams.height = 0
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        // Fragments the system restored are reused, so a recreated screen does not add them twice.
        val fm = supportFragmentManager
        tabs = listOf(fm.findFragmentByTag("home") ?: HomeFragment(), fm.findFragmentByTag("mine") ?: MineFragment())
        // Both fragments are added in one transaction, so checking the first tells whether the
        // pair is already in the manager.
        if (!tabs[0].isAdded) {
            fm.beginTransaction().add(R.id.fl_main_content, tabs[0], "home")
                .add(R.id.fl_main_content, tabs[1], "mine").commitNow()
        }
        tabViews = listOf(findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_mine))
        // A label's index in tabViews matches its fragment's index in tabs, and selectTab relies
        // on that pairing.
        tabViews.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    override fun initData() {
        super.initData()
        // A notice opened while the app was closed went through the splash first; open its target now.
        if (PushUtils.getInstance().pushType == 2) {
            // This runs in initData, after initWidget has set up the tabs.
            PushUtils.getInstance().pushOnlineActivity(mContext)
        }
    }

    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab -> if (i == index) transaction.show(tab) else transaction.hide(tab) }
        // commitNow applies the hide and show at once, before the labels are recoloured; the
        // selected label gets color3897f9 and the others grey.
        transaction.commitNow()
        tabViews.forEachIndexed { i, tab ->
            tab.setTextColor(if (i == index) ContextCompat.getColor(mContext, R.color.color3897f9) else Color.parseColor("#999999"))
        }
    }
}
