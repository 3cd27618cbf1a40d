/*
 * Shows the page named by the launch bundle's url in an X5 web view, with an optional title, a
 * loading popup between page start and finish, full-screen video and a script bridge. initArgs
 * must run before initWidget, which sets up the title, back handling, X5 settings, both clients
 * and the bridge, then loads the page. Full-screen state is shared through the visibility of
 * videoContainer, fl_web and statusBar and the screen orientation: fullScreen flips orientation,
 * onConfigurationChanged adjusts window flags, and back in landscape leaves full screen instead of
 * navigating.
 */
package com.telvoto.baselibrary.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager

import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.R
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.lxj.xpopup.XPopup
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_tencent_webview.*

import java.util.HashMap

class TencentWebView : BaseActivity() {

    /**
     * Gates both the bundle title and the titles that pages report.
     */
    var needTitle = false
    var title = ""
    var url = ""

    override fun getContentLayoutId(): Int =R.layout.activity_tencent_webview

    override fun initArgs(bundle: Bundle): Boolean {
        // A missing key gives the text "null", not an empty string, because the string template
        // prints the null result.
        url = "${bundle.getString("url")}"
        title = "${bundle.getString("title")}"
        needTitle = bundle.getBoolean("needTitle")
        return super.initArgs(bundle)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidget() {
        super.initWidget()
        window.setFormat(PixelFormat.TRANSLUCENT)
        ImmersionBar.with(this)
            .statusBarDarkFont(!Utils.getDarkModeStatus(this@TencentWebView.mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        // With needTitle true and no title key, the title is the text "null", which passes the
        // isNotEmpty check and is shown.
        if (title.isNotEmpty() && needTitle) {
            setTitleText(title)
        }
        // Title-bar back walks the page history like onBackPressed but skips the landscape check;
        // at history index 0 it closes the activity.
        setBackClickListener {
            if (web_view.canGoBack()) {
                if( web_view.copyBackForwardList().currentIndex == 0){
                    finish()
                }else{
                    web_view.goBack()
                }
            } else {
                finish()
            }
        }
        // X5 core settings are handed to QbSdk before the web view's clients and settings are set.
        val map = HashMap<String, Any>()
        map[TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER] = true
        map[TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE] = true
        QbSdk.initTbsSettings(map)
        web_view.apply {
            webChromeClient = object : WebChromeClient() {
                // A non-null mCustomView marks a video as shown full screen; mCallBack is kept to
                // tell the player when that view is hidden.
                private var mCustomView: View? = null
                private var mCallBack: IX5WebChromeClient.CustomViewCallback? = null

                override fun onReceivedTitle(webView: WebView?, title: String?) {
                    super.onReceivedTitle(webView, title)
                    // A non-empty page title replaces the bundle title, but only when needTitle is
                    // set.
                    if (title != null && title.isNotEmpty() && needTitle) {
                        setTitleText(title)
                    }
                }

                /**
                 * 视频播放相关的方法
                 */
                override fun onShowCustomView(view: View, customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                    super.onShowCustomView(view, customViewCallback)
                    // Only one full-screen view at a time: a second request is answered as hidden
                    // at once and is not shown.
                    if (mCustomView != null) {
                        customViewCallback.onCustomViewHidden()
                        return
                    }
                    mCustomView = view
                    mCallBack = customViewCallback
                    // The video replaces the page and status bar; starting in portrait, fullScreen
                    // turns the screen to landscape.
                    videoContainer.addView(mCustomView)
                    videoContainer.visibility = View.VISIBLE
                    statusBar!!.visibility = View.GONE
                    fl_web.visibility = View.GONE
                    fullScreen()
                }

                override fun onHideCustomView() {
                    // The page is restored before the null check, so the layout resets even when
                    // no video was shown; fullScreen then flips back, from landscape to portrait
                    // in the usual case.
                    fl_web.visibility = View.VISIBLE
                    videoContainer.visibility = View.GONE
                    if (mCustomView == null) {
                        return
                    }
                    videoContainer.removeView(mCustomView)
                    mCustomView = null
                    try {
                        if (mCallBack != null) {
                            mCallBack!!.onCustomViewHidden()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fullScreen()
                    super.onHideCustomView()
                }
            }
        }
        web_view.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(webView, url, favicon)
                    // The loading popup opens at each page start and closes in onPageFinished.
                    showLoadPop(false)
                }

                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    hideLoadPop()
                }
            }
        }
        web_view.settings.setSupportMultipleWindows(true)
        // LOAD_NO_CACHE makes every load skip the HTTP cache.
        web_view.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        web_view.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        web_view.settings.setJavaScriptEnabled(true)
        // The marker is appended to the default agent, so the rest of the agent string is kept.
        web_view.settings.setUserAgentString(web_view.settings.userAgentString+";linlicccmtvapp")
        // Pages reach the bridge as window.android, for example window.android.web_go_back().
        web_view.addJavascriptInterface(JavaScriptInterface(mContext, web_view), "android")
        // The load comes last, so the first page already has the clients, settings and bridge.
        web_view.loadUrl(url)
    }


    /**
     * Toggles rather than only entering full screen: from portrait it goes landscape with
     * navigation hidden in sticky immersive mode; from any other orientation it goes portrait,
     * shows the status bar and restores bar styling.
     */
    private fun fullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            LogUtil.e("ToVmp", "横屏")
        } else {
            // On devices reporting either manufacturer spelling, the portrait switch and the
            // status bar are delayed by 100 ms.
            if (Build.MANUFACTURER == "meizu" || Build.MANUFACTURER == "Meizu") {
                Handler().postDelayed({
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    LogUtil.e("ToVmp", "竖屏")
                    statusBar!!.visibility = View.VISIBLE
                }, 100)
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                LogUtil.e("ToVmp", "竖屏")
                statusBar!!.visibility = View.VISIBLE
            }
            // Clearing with and plus inv removes only the hide-navigation bit and keeps the other
            // flags.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
            ImmersionBar.with(this)
                .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init()
        }
    }

    /**
     * Landscape forces full-screen window flags and portrait forces them off; Android calls this
     * only for changes the activity declares it handles, otherwise it is recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                // A blocking wait dialog covers the portrait switch for 200 ms; back and outside
                // taps cannot close it, and it is destroyed after dismissal.
                val wait = object : BaseCenterPop(this@TencentWebView.mContext, R.layout.dialog_wait) {}
                XPopup.Builder(this@TencentWebView.mContext)
                    .hasShadowBg(false) // 不要阴影背景
                    .dismissOnBackPressed(false) // 按返回键是否关闭弹窗
                    .dismissOnTouchOutside(false) // 点击外部是否关闭弹窗
                    .isLightStatusBar(true)
                    .hasNavigationBar(true)
                    .asCustom(wait)
                    .show()
                Handler().postDelayed({
                    wait.dismiss()
                    wait.destroy()
                }, 200)
            }
        }
    }


    override  fun onBackPressed() {
        // In landscape, back returns to portrait instead of going back in history; a page video
        // shown full screen is closed, which also returns to portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A visible videoContainer means a page video is full screen.
            if (videoContainer.visibility == View.VISIBLE) web_view.webChromeClient.onHideCustomView() else fullScreen()
            return
        }
        if (web_view.canGoBack()) {
            // At history index 0 the activity closes instead of going back.
            if( web_view.copyBackForwardList().currentIndex == 0){
                finish()
            }else{
                web_view.goBack()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed only after the base class has run its own teardown.
        web_view.destroy()
    }
}
