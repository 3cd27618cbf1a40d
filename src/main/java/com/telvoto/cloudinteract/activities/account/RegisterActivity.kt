/*
 * Runs phone-number registration in two server steps on one endpoint. The send button checks the
 * phone and the privacy agreement, then posts a send-message request; on success a 60-second
 * TimeCount locks the send button and shows the seconds left. The next button becomes clickable
 * only while the phone and code fields meet a length rule; clicking it posts a code check and, on
 * success, opens SetPasswordActivity with the phone and closes this screen. The privacyIsChecked
 * flag is shared by the checkbox handlers and the send button, and the timer is created in
 * initWidget and cancelled in onDestroy.
 */
package com.telvoto.cloudinteract.activities.account

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.StaticData
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.TextUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.lzy.okgo.model.Response
import org.json.JSONObject

class RegisterActivity : BaseActivity() {
    /**
     * Set at the end of initWidget, before any click can be handled, so the send callback's time!!
     * finds it set.
     */
    private var time: TimeCount? = null
    /**
     * Changed only by checkPrivacy; it starts false, so the user must tap the checkbox row or the
     * notice text once before a code can be sent.
     */
    private var privacyIsChecked = false
    /**
     * The same string is appended to the notice sentence and used as the clickable span target in
     * initPrivacyText, so both uses must match exactly.
     */
    private val privacyPolicy = "《MedLink云互动隐私政策》"

    override fun getContentLayoutId(): Int = R.layout.activity_register

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white) //状态栏颜色
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .transparentNavigationBar()
            .init()
        setTitleText("注册")
        initEditor()
        initClick()
        initPrivacyText()
        // 60000 ms in total with 1000 ms ticks; the first tick comes at start, so the label begins
        // near 60 and counts down once per second.
        time = TimeCount(60000, 1000)
    }

    private fun initClick() {
        findViewById<TextView>(R.id.btn_get_verification_code).setOnClickListener {
            codecheck()
        }
        // setOnClickListener makes a view clickable, so this call must come after it; from here
        // on, only the text watchers in initEditor enable the next button.
        findViewById<TextView>(R.id.btn_get_verification_code).setClickable(false)
        findViewById<TextView>(R.id.send_verification_code).setOnClickListener {
            // Checks run in order: empty phone, then format through Utils.validatePhoneNumber,
            // then the agreement flag; the request is sent only when all three pass.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.login_phonenumber).text.toString())) {//判断手机号码
                UIToast.showMessage("手机号码不能为空")
                findViewById<EditText>(R.id.login_phonenumber).requestFocus()
            } else {
                if (!Utils.validatePhoneNumber(findViewById<EditText>(R.id.login_phonenumber).text.toString())) {//判断手机号码格式是否正确
                    UIToast.showMessage("请输入正确的手机号~")
                } else {
                    if(privacyIsChecked)
                        getVerificationCode(findViewById<EditText>(R.id.login_phonenumber).text.toString())
                    else
                        UIToast.showMessage("请勾选用户协议")
                }
            }
        }
        // Tapping the notice text toggles the agreement, the same as tapping the checkbox row.
        findViewById<TextView>(R.id.tv_privacy_content).setOnClickListener{
            checkPrivacy()
        }
        findViewById<LinearLayout>(R.id.btn_cb).setOnClickListener{
            checkPrivacy()
        }
    }

    private fun initEditor() {
        //获取验证码监听输入框
        findViewById<EditText>(R.id.login_phonenumber).setText("")
        findViewById<EditText>(R.id.login_phonenumber).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The next button is enabled only when the trimmed phone is exactly 11 characters
                // and the trimmed code is longer than 3; for example, "1234" enables it and "123"
                // does not. Otherwise it goes back to the disabled background and stops being
                // clickable.
                if (findViewById<EditText>(R.id.login_phonenumber).text.toString().trim().length == 11 && findViewById<EditText>(R.id.pc_1).text.trim().length > 3) {
                    findViewById<TextView>(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.bg_btn_use)
                    findViewById<TextView>(R.id.btn_get_verification_code).setClickable(true)
                } else {
                    findViewById<TextView>(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.bg_btn_useless)
                    findViewById<TextView>(R.id.btn_get_verification_code).setClickable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // This applies the same rule as the phone watcher, so the button state follows whichever
        // field was edited last.
        findViewById<EditText>(R.id.pc_1).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.login_phonenumber).text.toString().trim().length == 11 && findViewById<EditText>(R.id.pc_1).text.trim().length > 3) {
                    findViewById<TextView>(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.bg_btn_use)
                    findViewById<TextView>(R.id.btn_get_verification_code).setClickable(true)
                } else {
                    findViewById<TextView>(R.id.btn_get_verification_code).setBackgroundResource(R.drawable.bg_btn_useless)
                    findViewById<TextView>(R.id.btn_get_verification_code).setClickable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }
    private fun initPrivacyText(){
        // Builds the notice sentence and turns the privacyPolicy substring into a colored
        // clickable span that opens StaticData.privacyUrl in the web view activity with its title
        // bar hidden.
        TextUtil.create().addString("登陆即代表您已经同意$privacyPolicy")
            .addTextClick(privacyPolicy, ContextCompat.getColor(
                mContext,
                R.color.color3897f9
            )
            ){
                BaseActivity.runActivity(
                    mContext,
                    TencentWebView::class.java,
                    Bundle().apply {
                        putString("url", StaticData.privacyUrl)
                        putString("title", "隐私政策")
                        putBoolean("needTitle", false)
                    }
                )
            }.setTextView(findViewById(R.id.tv_privacy_content))
    }
    /**
     * Flips the flag and swaps the checkbox image to match, keeping the two in step.
     */
    private fun checkPrivacy(){
        if(privacyIsChecked){
            privacyIsChecked = false
            findViewById<ImageView>(R.id.cb_privacy).setBackgroundResource(R.mipmap.ic_radiobutton_unselect)
        }else{
            privacyIsChecked = true
            findViewById<ImageView>(R.id.cb_privacy).setBackgroundResource(R.mipmap.ic_radiobutton_select)
        }
    }
    /**
     * 服务器校验验证码是否正确
     */
    private fun codecheck() {
        // Both requests post to Urls.CCMTVAPPTP; act selects the operation, and source "uregister"
        // ties the code to registration.
        val url: String = Urls.CCMTVAPPTP
        val body = JSONObject().apply {
            put("act", "codecheck")
            put("phone", findViewById<EditText>(R.id.login_phonenumber).text.toString())//手机号
            put("verificationCode", findViewById<EditText>(R.id.pc_1).text.toString())//校验码
            put("source", "uregister")//用于指定当前校验码所属业务模块(注册)
            put("user_port", "1")//客户端身份标识
        }

        OkGoUtils.post(url, body.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                // On success the data.errorMessage text is shown as a toast, then the flow moves
                // on to SetPasswordActivity with the entered phone under the phoneStr key.
                val data = JSONObject(result).getJSONObject("data")
                UIToast.showMessage(data.getString("errorMessage"))
                runActivity(
                    mContext,
                    SetPasswordActivity::class.java,
                    Bundle().apply {
                        putString("phoneStr", findViewById<EditText>(R.id.login_phonenumber).text.toString())
                    }
                )
                // Finishing here removes the registration screen from the back stack, so going
                // back from the password screen does not return to it.
                finish()
            }
        })
    }

    /**
     * 发送验证码给接口
     */
    private fun getVerificationCode(phoneStr:String) {
        val url: String = Urls.CCMTVAPPTP
        val body = JSONObject().apply {
            put("phone", phoneStr)
            put("act", "sendMesg")//发送短信
            put("source", "uregister")//注册
            put("user_port", "1")//客户端身份标识
        }
        OkGoUtils.post(url, body.toString(), object :CommonStringLoadingCallback(){
            override fun onSuccess(result: String) {
                val data = JSONObject(result).getJSONObject("data")
                UIToast.showMessage(data.getString("errorMessage"))
                // The countdown starts only after the send request succeeds; each tick keeps the
                // send button unclickable.
                time!!.start()
            }

            override fun onError(response: Response<String?>) {
                super.onError(response)
                // When the request fails, the send label is reset and no countdown starts, so the
                // user can tap again right away.
                findViewById<TextView>(R.id.send_verification_code).text = "获取验证码"
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from updating views after the activity is
        // destroyed.
        time?.cancel()
    }

    /* 定义一个倒计时的内部类 */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Shows whole seconds through integer division; for example, 42500 ms gives 42 and the
         * label "42秒". It also re-applies the locked state on every tick.
         */
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.send_verification_code).isClickable = false
            findViewById<TextView>(R.id.send_verification_code).text =
                (millisUntilFinished / 1000).toString() + "秒"
            findViewById<TextView>(R.id.send_verification_code).setBackgroundResource(R.drawable.anniu4)
        }

        /**
         * When the 60 seconds run out, the button is relabeled for a retry, made clickable again
         * and given its active background.
         */
        override fun onFinish() {
            findViewById<TextView>(R.id.send_verification_code).text = "重新获取"
            findViewById<TextView>(R.id.send_verification_code).isClickable = true
            findViewById<TextView>(R.id.send_verification_code).setBackgroundResource(R.drawable.anniu3)
        }
    }
}
