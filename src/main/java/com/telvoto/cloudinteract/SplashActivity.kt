/*
 * Launch screen that decides where the app goes next. On first run it shows a privacy agreement
 * dialog that back and outside taps cannot close. Only agreeing stores the privacy flag,
 * initializes third-party frameworks and starts a five-second countdown; later launches start the
 * countdown at once. When the countdown reaches zero or the skip button is pressed, skip opens the
 * main screen if the user is logged in, otherwise the login screen, and closes the splash. It also
 * logs a bundled text asset and fetches startup settings from the server in the background.
 */
package com.telvoto.cloudinteract

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.StaticData
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.dialog.BaseCenterPop
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.utils.InitThirdFrame
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.TextUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.activities.account.LoginActivity
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.lxj.xpopup.XPopup
import com.lzy.okgo.model.Response

import java.io.ByteArrayOutputStream
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class SplashActivity : BaseActivity() {
    /**
     * These titles are spliced into the dialog text and passed again to addTextClick, so both uses
     * read the same constant.
     */
    private val privacyUserPolicy = "《Vidora用户协议》"
    private val privacyPolicy = "《Vidora隐私政策》"
    val privacySdkPolicy = "《第三方SDK收集使用信息说明》"

    private var privacyPop: BaseCenterPop? = null

    /**
     * One Timer per activity. A cancelled Timer cannot schedule again, so timer() works only
     * before skip or onDestroy has run.
     */
    private val timer = Timer()
    /**
     * Seconds left. The label is redrawn from it on each tick.
     */
    private var count = 5

    override fun beforInitview() {
        super.beforInitview()
        if (!this.isTaskRoot) { //判断该Activity是不是任务空间的源Activity，“非”也就是说是被系统重新实例化出来
            val intent = this.intent //如果你就放在launcher Activity中话，这里得到的返回值就是这个安卓包的启动intent
            val action = intent.action
            // Only a launcher-style MAIN intent is dropped, so a non-root splash opened some other
            // way carries on.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        // This flag means an existing task was reused, so the splash is closed. The rest of
        // initialization still runs after finish(); onDestroy stops its countdown.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
    }

    override fun initWidget() {
        super.initWidget()
        // Collapses the base layout's status bar view so the splash draws under the transparent
        // status bar. The skip button is pushed down by the status bar height to stay clear of it.
        statusBar.layoutParams.height = 0
        val layoutParams = findViewById<LinearLayout>(R.id.btn_skip).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(false)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()

        // The flag is stored as the string "1" when the user agrees in the dialog, so any other
        // value shows the dialog again.
        if (Utils.getPrivacyFlag().equals("1")) {
            timer()
        } else {
            // 第一次进入应用 展示隐私协议
            showPrivacyDialog()
        }
        findViewById<LinearLayout>(R.id.btn_skip).setOnClickListener { skip() }
        // Both run on every launch, whether or not the dialog is showing.
        testAssets()
        getInitData()
    }

    fun timer() {
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Timer callbacks run on a background thread, so the count and view updates are
                // posted to the UI thread. With count starting at 5, ticks at 1 s through 5 s show
                // 4S, 3S, 2S, 1S and 0S, and the fifth tick calls skip.
                runOnUiThread {
                    count--
                    findViewById<TextView>(R.id.time_num).text = "${count}S"
                    if (count == 0) {
                        skip()
                    }
                }
            }
        }, 1000, 1000);
    }

    private fun skip() {
        // Cancelling first stops the countdown so no later tick calls skip again.
        timer.cancel()
        if (Utils.getIsLogin()) {
            runActivity(mContext, MainActivity::class.java)
        } else {
            runActivity(mContext, LoginActivity::class.java)
        }
        finish()
    }

    // Leaving the splash any way (back, declining, a reused task) ends the countdown with it.
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun testAssets() {
        // The asset must exist, since open throws and nothing here catches it. The file is copied
        // in 1024-byte chunks until read returns -1, then decoded with the platform default
        // charset.
        val inputStream = assets.open("readme.txt")
        //将一字节数据转换为字符串
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = 0
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, len)
        }
        byteArrayOutputStream.close()
        inputStream.close()
        val content = byteArrayOutputStream.toString()
        LogUtil.e("testAssets", "content：" + content);
    }


    override fun getContentLayoutId() = R.layout.activity_splash

    private fun showPrivacyDialog() {
        // The popup is built once and kept, so a second call shows the same instance.
        if (privacyPop == null) {
            privacyPop = object : BaseCenterPop(mContext, R.layout.dialog_privacy_agreement) {
                override fun initPopupContent() {
                    super.initPopupContent()
                    val tv_Privacy_content1 = findViewById<TextView>(R.id.Privacy_content1)
                    val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
                    val tv_agreement = findViewById<TextView>(R.id.tv_agreement)
                    var text = " 欢迎您使用Vidora！Vidora是由" +
                            "${if (StaticData.privacyFirm == 1) "示例运营方一" else "示例运营方二"}" +
                            "(以下简称“我们”)研发和运营的在线视频媒体平台，我们将通过" +
                            "${privacyUserPolicy}和${privacyPolicy}帮助您了解我们收集、使用、" +
                            "存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
                            "您可以在个人中心页面访问、更正、删除您的个人信息并管理" +
                            "您的授权;\n我们会采用业界领先的安全技术保护好您的个人信息。" +
                            "未经您的授权同意，我们不会主动向任何第三方共享您的个人信息，您可以通过" +
                            "${privacySdkPolicy}了解我们接入第三方SDK的情况。\n" +
                            "请您务必在使用我们的服务前阅读前述法律文件，如您同意，请点击\"同意\"开始接受我们的服务。。";

                    // Each of the three titles opens a page in TencentWebView with no title bar.
                    // The first two take their URLs from StaticData, and the third uses a fixed
                    // address.
                    TextUtil.create().addString(text).addTextClick(privacyUserPolicy, ContextCompat.getColor(mContext, R.color.color3897f9)) {
                        val bundle = Bundle()
                        bundle.putString("url", StaticData.privacyUserUrl)
                        bundle.putBoolean("needTitle", false)
                        runActivity(mContext, TencentWebView::class.java, bundle)
                    }.addTextClick(privacyPolicy, ContextCompat.getColor(mContext, R.color.color3897f9)) {
                        val bundle = Bundle()
                        bundle.putString("url", StaticData.privacyUrl)
                        bundle.putBoolean("needTitle", false)
                        runActivity(mContext, TencentWebView::class.java, bundle)
                    }.addTextClick(privacySdkPolicy, ContextCompat.getColor(mContext, R.color.color3897f9)) {
                        val bundle = Bundle()
                        bundle.putString("url", "https://www.app-provider.example/apptp/Loginreg/Moblogin/agreement/agid/85")
                        bundle.putBoolean("needTitle", false)
                        runActivity(mContext, TencentWebView::class.java, bundle) //第三方SDK
                    }.setTextView(tv_Privacy_content1)

                    // Declining closes the dialog and the splash without setting the flag, so the
                    // dialog returns on the next launch.
                    tv_cancel.setOnClickListener {
                        dismiss()
                        finish()
                    }
                    // Agreeing is the only place here that sets the flag and starts third-party
                    // initialization, and the countdown begins only after that.
                    tv_agreement.setOnClickListener {
                        dismiss()
                        Utils.setPrivacyFlag("1")
                        InitThirdFrame.init()
                        timer()
                    }
                }
            }
        }
        // With back and outside taps disabled, the cancel and agree buttons are the only ways out.
        // maxHeight caps the dialog height at 1200.
        XPopup.Builder(mContext)
            .isViewMode(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .maxHeight(1200)
            .asCustom(privacyPop!!)
            .show()
    }

    private fun getInitData() {
        val json = JSONObject()
        json.put("act", "getMeetingDisposeInfo")
        // The request body is a JSON string whose act field names the server action, and the reply
        // is read as a plain string.
        OkGoUtils.post(Urls.Medical_Living_Interface, json.toString(), object : CommonStringCallback() {
            override fun onSuccess(result: String) {
                Log.d("卡卡西", "onSuccess")
                try {
                    // The values sit under data.data and are saved in order. If a later key is
                    // missing, the JSONException is caught after the earlier values were already
                    // saved.
                    val data = JSONObject(result).getJSONObject("data").getJSONObject("data")
                    Utils.saveUidaccount(data.getString("account"))
                    Utils.saveUidpswd(data.getString("pswd"))
                    Utils.savefraud_prevention_text(data.getString("fraud_prevention_text"))
                } catch (e: Exception) {
                    LogUtil.e("数据异常", "onSuccess")
                }
            }

            // Failures are only logged, and nothing on the splash waits for this request.
            override fun onError(response: Response<String>?) {
                super.onError(response)
                Log.d("卡卡西", "onError: $response")
            }
        })
    }
}
