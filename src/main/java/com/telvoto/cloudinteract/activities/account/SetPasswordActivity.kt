/*
 * Takes a password for the phone number passed in the extras and registers the account with the
 * server. initArgs stores the number before initWidget wires the two password fields. The button
 * checks that the first field is not empty and that both match, and only then calls register.
 * register posts the act, phone, password and client marker as JSON; on success the server's
 * message is shown and the login screen is brought forward.
 */
package com.telvoto.cloudinteract.activities.account

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import org.json.JSONObject

/**
 * Registration step two: the phone number RegisterActivity verified gets a password, then the
 * account is registered and the user signs in on the login screen.
 */
class SetPasswordActivity : BaseActivity() {
    private var phoneStr = ""

    override fun initArgs(bundle: Bundle?): Boolean {
        // A missing bundle or key leaves the phone empty, and it is still sent to the server as it
        // is.
        phoneStr = bundle?.getString("phoneStr") ?: ""
        return super.initArgs(bundle)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_set_password

    override fun initWidget() {
        super.initWidget()
        setTitleText("设置密码")
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        val etPassword = findViewById<EditText>(R.id.et_set_password)
        val etConfirm = findViewById<EditText>(R.id.et_set_password_confirm)
        addEdit(listOf(etPassword, etConfirm))
        findViewById<TextView>(R.id.btn_set_password).setOnClickListener {
            val password = etPassword.text.toString()
            if (password.isEmpty()) {
                UIToast.showMessage("请输入密码")
            } else if (password != etConfirm.text.toString()) {
                UIToast.showMessage("两次输入的密码不一致")
            } else {
                register(password)
            }
        }
    }

    /**
     * 注册
     */
    private fun register(password: String) {
        val body = JSONObject().apply {
            put("act", "uregister")
            put("phone", phoneStr)
            put("password", password)
            put("user_port", "1")//客户端身份标识
        }
        OkGoUtils.post(Urls.CCMTVAPPTP, body.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                // optString gives an empty toast when errorMessage is absent, while a reply
                // without a data object makes getJSONObject throw before the screen changes.
                UIToast.showMessage(JSONObject(result).getJSONObject("data").optString("errorMessage"))
                // Returns to the login screen already below this one instead of stacking a second.
                startActivity(Intent(mContext, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }
        })
    }
}
