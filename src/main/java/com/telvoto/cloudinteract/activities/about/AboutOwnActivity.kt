/*
 * Shows the about screen: it sets the title and a version label from Utils.getversionName, styles
 * the status and navigation bars for a white background, and wires three rows to outside
 * destinations. The rating row opens this app's page in a store app, the website row opens a page
 * through an implicit view intent, and the ICP row opens the filing page inside the app's web view
 * activity with its title bar shown.
 */
package com.telvoto.cloudinteract.activities.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R

class AboutOwnActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_aboutown

    override fun initWidget() {
        super.initWidget()
        setTitleText("关于我们")
        findViewById<TextView>(R.id.edition).text = "版本号" + Utils.getversionName()
        // Status bar icons are dark only when Utils.getDarkModeStatus returns false, so they stay
        // readable against the white bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white) //状态栏颜色
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white) //导航栏颜色
            .navigationBarDarkIcon(true)
            .init()
        //好评（去应用商店评价）
        findViewById<LinearLayout>(R.id.scoring).setOnClickListener {
            try {
                // The market: scheme asks any installed store app to show this package's page; if
                // no app handles it, startActivity throws, which is caught below and shown as a
                // toast.
                val uri = Uri.parse("market://details?id=" + this.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                UIToast.showMessage(R.string.label_aboutown_2)
                e.printStackTrace()
            }
        }
        //官方网站
        findViewById<LinearLayout>(R.id.ccmtv_web).setOnClickListener {
            // The system resolves this implicit VIEW intent for an http URI to an app that handles
            // it.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("http://www.medsite.example/")
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.icp_record_layout).setOnClickListener{
            BaseActivity.runActivity(
                mContext,
                TencentWebView::class.java,
                Bundle().apply {
                    // The url, title and needTitle extras are passed in the Bundle to the web view
                    // activity.
                    putString("url", "https://beian.miit.gov.cn")
                    putString("title", "ICP备案")
                    putBoolean("needTitle", true)
                }
            )
        }
    }
    }
