/*
 * Runs the login screen, which offers account-and-password login or phone-number-and-SMS-code
 * login, switched by one toggle that sets loginType and swaps the visible input layouts.
 * initWidget styles the bars, attaches the text watchers and click handlers, and then restores the
 * saved account, password, remember flag and privacy flag from Utils. Text watchers decide whether
 * the login button is clickable, and login() posts a JSON request to Urls.CCMTVAPPTP whose act
 * depends on loginType. On success it stores the user fields through Utils and opens MainActivity.
 * Sending an SMS code starts the TimeCount countdown, which onDestroy cancels.
 */
package com.telvoto.cloudinteract.activities.account

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.data.StaticData
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.TextUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.telvoto.cloudinteract.activities.meeting.SetJoinInfoActivity
import com.telvoto.cloudinteract.activities.setting.ForgetPassActivity

import java.util.regex.PatternSyntaxException

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity() {
    //是否显示密码
    private var passType = false
    //是否记住密码
    private var rememberIsChecked = false
    //是否勾选隐私政策
    private var privacyIsChecked = false
    // 1普通登录 2手机快捷登录
    private var loginType = 1
    /**
     * Set only in phone login, to the typed phone and code just before the request; the success
     * callback reads userStr again.
     */
    private var userStr: String? = null
    private var passStr: String? = null
    private var time: TimeCount? = null
    /**
     * Used both in the "please agree" toasts and as the exact substring made clickable in
     * initPrivacyText, so the two texts must keep containing it verbatim.
     */
    private val privacyPolicy = "《CCMTV云互动隐私政策》"

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
                .transparentNavigationBar()
                .init()
        // The navigation bar is made transparent above, so when it has height the bottom block
        // gets that many pixels of margin to sit above it; with no bar (0) the margin is left
        // unchanged.
        val bottom = ImmersionBar.getNavigationBarHeight(this)
        if (bottom > 0) {
            val layoutParams = ll_bottom.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = bottom
        }
        // initEditor must run before the saved account is restored: setText on login_user fires
        // its watcher, which empties login_pass, so the saved password is restored afterwards on
        // purpose.
        initEditor()
        initClick()
        initPrivacyText()
        if (Utils.getAccount().isNotEmpty()) {
            login_user.setText(Utils.getAccount())
        }
        if (Utils.getPassword().isNotEmpty()) {
            login_pass.setText(Utils.getPassword())
        }
        rememberIsChecked = Utils.getIsPass()
        checkbox.setImageResource(if (rememberIsChecked) R.mipmap.check_yes else R.mipmap.check_no)
        // The privacy flag is stored as the string "1" or "0" by checkPrivacy, so any other stored
        // value counts as unchecked.
        privacyIsChecked = Utils.getPrivacyFlagLogin() == "1"
        if (privacyIsChecked) {
            cb_privacy.setBackgroundResource(R.mipmap.ic_radiobutton_select)
        } else {
            cb_privacy.setBackgroundResource(R.mipmap.ic_radiobutton_unselect)
        }
    }

    //初始化点击
    private fun initClick() {
        // Toggles the password between plain and masked text; passType tracks the current state,
        // and the icon and transformation change together.
        iv_pwd.setOnClickListener {
            if (!passType) {
                iv_pwd.setImageResource(R.mipmap.pwd_open)
                login_pass.transformationMethod = HideReturnsTransformationMethod.getInstance()
                passType = true
            } else {
                passType = false
                iv_pwd.setImageResource(R.mipmap.pwd_close)
                login_pass.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        tv_privacy_content.setOnClickListener {
            checkPrivacy()
        }
        btn_cb.setOnClickListener {
            checkPrivacy()
        }
        login_phone_layout.setOnClickListener {
            // The current label text is the mode state: if it still reads label_login_10 the
            // screen switches to phone login (loginType 2), otherwise back to account login
            // (loginType 1). Both directions clear the account, phone and code fields.
            if (login_phone.text.toString() == getString(R.string.label_login_10)) {
                login_user.setText("")
                quick_login_phone.setText("")
                pc_1.setText("")
                account_login_layout.visibility = View.GONE
                quick_login_layout.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the remember-password row's space, so the
                // layout below it does not shift in phone mode.
                remember_the_password.visibility = View.INVISIBLE
                login_phone.text = getString(R.string.label_login_11)
                login_phone_img.setImageResource(R.mipmap.login_account)
                loginType = 2
            } else {
                login_phone.text = getString(R.string.label_login_10)
                login_phone_img.setImageResource(R.mipmap.login_phone)
                login_user.setText("")
                quick_login_phone.setText("")
                pc_1.setText("")
                account_login_layout.visibility = View.VISIBLE
                quick_login_layout.visibility = View.GONE
                remember_the_password.visibility = View.VISIBLE
                loginType = 1
            }
        }
        //保存密码
        remember_the_password.setOnClickListener {
            // The flag is persisted at once; a successful login writes it again through
            // saveisPass.
            rememberIsChecked = !rememberIsChecked
            checkbox.setImageResource(if (rememberIsChecked) R.mipmap.check_yes else R.mipmap.check_no)
            Utils.saveIsPass(rememberIsChecked)
        }
        login_Button.setOnClickListener {
            login()
        }
        // setOnClickListener makes a view clickable, so disabling the button must come after the
        // listener is attached. Otherwise the button starts enabled with empty fields.
        login_Button.isClickable = false
        //获取验证码
        send_verification_code.setOnClickListener { send_verification_code_onclick() }
        // 60000 ms total with 1000 ms ticks. The label shows whole seconds left, for example 42500
        // ms remaining shows "42秒". The timer is created here, before any click can reach
        // send_verification_code_onclick.
        time = TimeCount(60000, 1000)
        //注册账号
        startRegist.setOnClickListener {
            // The same privacy gate is applied to registering, joining a meeting without login,
            // the forgotten-password page and login() itself.
            if (!privacyIsChecked) {
                UIToast.showMessage("请勾选并同意$privacyPolicy")
                return@setOnClickListener
            }
            BaseFragment.runActivity(mContext, RegisterActivity::class.java)
        }
        //未登录进入会议
        enter_meeting.setOnClickListener {
            if (!privacyIsChecked) {
                UIToast.showMessage("请勾选并同意$privacyPolicy")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("from", 1)
            bundle.putInt("privacy", 1)
            runActivity(mContext, SetJoinInfoActivity::class.java, bundle)
        }
        //跳转到忘记密码页面
        login_forget_password.setOnClickListener {
            if (!privacyIsChecked) {
                UIToast.showMessage("请勾选并同意$privacyPolicy")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("type", 1)
            runActivity(mContext, ForgetPassActivity::class.java, bundle)
        }
        adapterPad()
    }

    //输入监听事件
    private fun initEditor() {
        login_user.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Any edit to the account empties the password field. The button is therefore disabled
            // until a password is typed again for the changed account.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                login_pass.setText("")
                //判断不能为空
                if (login_user.text.toString().trim().isNotEmpty() && login_pass.text.toString().trim().isNotEmpty()) {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_use)
                    login_Button.isClickable = true
                } else {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_useless)
                    login_Button.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        login_pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (login_user.text.toString().trim().isNotEmpty() && login_pass.text.toString().trim().isNotEmpty()) {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_use)
                    login_Button.isClickable = true
                } else {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_useless)
                    login_Button.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        pc_1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Phone mode enables the button only when the trimmed phone is exactly 11
                // characters and the code has at least 4. This is re-checked only when the code
                // field changes, so typing the phone after the code does not update the button.
                if (quick_login_phone.text.toString().trim().length == 11 && pc_1.text.trim().length > 3) {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_use)
                    login_Button.isClickable = true
                } else {
                    login_Button.setBackgroundResource(R.drawable.bg_btn_useless)
                    login_Button.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
    /**
     * 使隐私协议可点击
     */
    private fun initPrivacyText() {
        // Builds "登陆即代表您已经同意《…》" with only the policy title coloured and clickable. Tapping the
        // title opens the privacy URL in TencentWebView without its own title bar.
        TextUtil.create()
                .addString("登陆即代表您已经同意$privacyPolicy")
                .addTextClick(privacyPolicy, ContextCompat.getColor(mContext, R.color.color3897f9)) {
                    val bundle = Bundle()
                    bundle.putString("url", StaticData.privacyUrl)
                    bundle.putString("title", "隐私政策")
                    bundle.putBoolean("needTitle", false)
                    runActivity(mContext, TencentWebView::class.java, bundle)
                }
                .setTextView(tv_privacy_content)
    }

    /**
     * Flips privacyIsChecked, updates the radio image and persists "1" or "0". It is the only
     * place that changes the flag after startup.
     */
    private fun checkPrivacy() {
        if (privacyIsChecked) {
            privacyIsChecked = false
            cb_privacy.setBackgroundResource(R.mipmap.ic_radiobutton_unselect)
            Utils.setPrivacyFlagLogin("0")
        } else {
            privacyIsChecked = true
            cb_privacy.setBackgroundResource(R.mipmap.ic_radiobutton_select)
            Utils.setPrivacyFlagLogin("1")
        }
    }
    //登录成功，跳转到主页面
    private fun goToMain() {
        // The logged-in flag is saved before navigating, and finishing this activity removes the
        // login screen from the back stack.
        Utils.saveIsLogin(true)
        runActivity(mContext, MainActivity::class.java)
        this@LoginActivity.finish()
    }
    //登录方法
    private fun login() {
        // Without privacy consent nothing is sent, whichever mode is active.
        if (!privacyIsChecked) {
            UIToast.showMessage("请勾选并同意$privacyPolicy")
            return
        }
        // Mode 1 sends account and password with act "ulogin". Any other value is treated as phone
        // login and sends phone and code with act "app_sendsms_valid".
        when (loginType) {
            1 -> {
                val obj = JSONObject()
                obj.put("userAccount", login_user.text.toString())
                obj.put("password", login_pass.text.toString())
                obj.put("act", "ulogin")
                obj.put("user_port", "1")
                OkGoUtils.post(Urls.CCMTVAPPTP, obj.toString(), object : CommonStringLoadingCallback() {
                    override fun onSuccess(result: String) {
                        val data = JSONObject(result)
                        val dataObj = data.getJSONObject("data")
                        // User data sits two levels deep, under data then data. getJSONObject and
                        // getString throw JSONException when a key is absent, and this block does
                        // not catch it.
                        val userInfo = dataObj.getJSONObject("data")
                        Utils.saveUid(userInfo.getString("uid"))
                        Utils.saveAccount(userInfo.getString("userName"))
                        // With remember unchecked, the stored password is overwritten with an
                        // empty string, so initWidget will not refill it next time.
                        if (rememberIsChecked) {
                            Utils.savePassword(login_pass.text.toString())
                        } else {
                            Utils.savePassword("")
                        }
                        Utils.saveisPass(rememberIsChecked)
                        Utils.saveLogin_type("account_login")
                        Utils.saveLogin_type_name("account_login")
                        // When the response has no mobphone, the typed account is stored as the
                        // phone instead.
                        if (userInfo.has("mobphone")) {
                            Utils.savePhone(userInfo.getString("mobphone"))
                        } else {
                            Utils.savePhone(login_user.text.toString())
                        }
                        goToMain()
                    }
                })
            }
            else -> {
                userStr = quick_login_phone.text.toString()
                if (TextUtils.isEmpty(userStr)) {
                    UIToast.showMessage("手机号码不能为空！")
                    quick_login_phone.requestFocus()
                    return
                }
                if (pc_1.text.isEmpty()) {
                    UIToast.showMessage("验证码不能为空！")
                    pc_1.requestFocus()
                    return
                }
                passStr = pc_1.text.toString()
                val obj = JSONObject()
                obj.put("mobphone", userStr)
                obj.put("num", passStr)
                obj.put("act", "app_sendsms_valid")
                obj.put("user_port", "1")
                // Same endpoint as account login. Here the response's user name is read from the
                // key "username", while the account response uses "userName".
                OkGoUtils.post(Urls.CCMTVAPPTP, obj.toString(), object : CommonStringLoadingCallback() {
                    override fun onSuccess(result: String) {
                        val data = JSONObject(result)
                        val dataObj = data.getJSONObject("data")
                        val userInfo = dataObj.getJSONObject("data")
                        Utils.saveUid(userInfo.getString("uid"))
                        Utils.saveAccount(userInfo.getString("username"))
                        // Phone login never keeps a password, so any remembered one is cleared.
                        Utils.savePassword("")
                        Utils.saveLogin_type("quick_login")
                        Utils.saveLogin_type_name("quick_login")
                        // Stores the phone the user typed, not a value from the response.
                        Utils.savePhone(userStr)
                        Utils.saveisPass(rememberIsChecked)
                        goToMain()
                    }
                })
            }
        }
    }

    /**
     * The request is sent only when the phone passes isChinaPhoneLegal. remenber() runs first, so
     * a typed account is saved before the network call.
     */
    fun send_verification_code_onclick() {
        if (isChinaPhoneLegal(quick_login_phone.text.toString())) {
            remenber()
            val obj = JSONObject()
            obj.put("act", "app_sendsms")
            obj.put("mobphone", quick_login_phone.text)
            OkGoUtils.post(Urls.CCMTVAPPTP, obj.toString(), object : CommonStringLoadingCallback() {
                override fun onSuccess(result: String) {
                    try {
                        val data = JSONObject(result)
                        val dataObj = data.getJSONObject("data")
                        // Status 1 starts the 60-second countdown. Any other status shows the
                        // server's errorMessage. Parse failures are only printed, with no message
                        // to the user.
                        if (dataObj.getInt("status") == 1) {
                            time!!.start()
                        } else {
                            UIToast.showMessage(dataObj.getString("errorMessage"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            UIToast.showMessage("请输入正确的手机号码！")
        }
    }

    /**
     * Inner class, so it reaches the activity's views. The safe calls keep a tick that lands while
     * send_verification_code is null from dereferencing it.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * While the countdown runs, the button is unclickable and shows the whole seconds left.
         */
        override fun onTick(millisUntilFinished: Long) {
            send_verification_code?.isClickable = false
            send_verification_code?.text = (millisUntilFinished / 1000).toString() + "秒"
            send_verification_code?.setBackgroundResource(R.drawable.anniu4)
        }

        /**
         * At the end the button is clickable again, labelled "重新获取", with the normal background.
         */
        override fun onFinish() {
            send_verification_code?.text = "重新获取"
            send_verification_code?.isClickable = true
            send_verification_code?.setBackgroundResource(R.drawable.anniu3)
        }
    }

    /**
     * Saves the typed account when there is one, and the typed password only when remember is
     * checked. With remember unchecked, the previously stored password is left as it was.
     */
    private fun remenber() {
        // In phone login the account fields are empty; the stored account stays.
        if (login_user.text.isEmpty()) return
        if (rememberIsChecked) {
            Utils.saveAccount(login_user.text.toString())
            Utils.savePassword(login_pass.text.toString())
        } else {
            Utils.saveAccount(login_user.text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching views after the activity is gone. time is
        // null only if initClick never ran.
        time?.cancel()
    }

    /**
     * The check accepts any string whose length is exactly 11, digits or not; no pattern is
     * compiled, so nothing here throws PatternSyntaxException.
     */
    @Throws(PatternSyntaxException::class)
    fun isChinaPhoneLegal(str: String): Boolean {
        return 11 == str.length
    }

    //自适应平板
    private fun adapterPad() {
        // On tablets only, the logo grows to 150dp square and the main blocks get larger top
        // margins. The layout params are edited in place during initWidget, before the first
        // layout pass.
        if (Utils.isPad(mContext)) {
            (fl_login_logo.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 140f)
            val size = Utils.dp2px(mContext, 150f)
            fl_login_logo.layoutParams.height = size
            fl_login_logo.layoutParams.width = size
            login_logo.layoutParams.height = size
            login_logo.layoutParams.width = size
            (account_login_layout.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 45f)
            (quick_login_layout.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 45f)
            (rl_remember.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 45f)
            (quick_t.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 25f)
            (login_Button.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 55f)
            (ll_privacy.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 35f)
            (enter_meeting.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 80f)
            (ll_other.layoutParams as LinearLayout.LayoutParams).topMargin = Utils.dp2px(mContext, 100f)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks only the account and password fields, whatever loginType is. In phone mode
        // login_user is empty, so returning to this screen disables the button until the code
        // field changes again.
        if (login_user.text.toString().trim().isNotEmpty() && login_pass.text.toString().trim().isNotEmpty()) {
            login_Button.setBackgroundResource(R.drawable.bg_btn_use)
            login_Button.isClickable = true
        } else {
            login_Button.setBackgroundResource(R.drawable.bg_btn_useless)
            login_Button.isClickable = false
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }
}
