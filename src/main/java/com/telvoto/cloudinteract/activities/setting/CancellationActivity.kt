/*
 * Screen that loads the cancellation text with a getlogoutinstructions post. Its button sends
 * ccmtvaccountlogout for the same uid. Both requests go to Urls.CCMTVAPPTP as JSON text through
 * OkGoUtils with a loading callback, and only their success branch is handled here. After a
 * successful cancellation the screen toasts the server's message, clears local data with
 * Utils.cleanUp, opens LoginActivity in a fresh task and finishes.
 */
package com.telvoto.cloudinteract.activities.setting

import android.content.Intent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.LoginActivity
import org.json.JSONObject

/**
 * Account cancellation: shows the server's instructions; confirming cancels the account, signs
 * out locally and starts over on the login screen.
 */
class CancellationActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_cancellation

    override fun initWidget() {
        super.initWidget()
        setTitleText("注销账号")
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        findViewById<TextView>(R.id.btn_cancellation).setOnClickListener {
            cancelAccount()
        }
    }

    override fun initData() {
        super.initData()
        // The instructions are fetched in initData, so they replace the content view's text only
        // once the reply arrives.
        OkGoUtils.post(Urls.CCMTVAPPTP, JSONObject().apply {
            put("act", "getlogoutinstructions")
            put("uid", Utils.getUid())
        }.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                // This reply nests the text two levels deep at data.data.content, while the cancel
                // reply reads its message one level down at data.msg.
                findViewById<TextView>(R.id.tv_cancellation_content).text =
                    JSONObject(result).getJSONObject("data").getJSONObject("data").getString("content")
            }
        })
    }

    private fun cancelAccount() {
        OkGoUtils.post(Urls.CCMTVAPPTP, JSONObject().apply {
            put("act", "ccmtvaccountlogout")
            put("uid", Utils.getUid())
        }.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                UIToast.showMessage(JSONObject(result).getJSONObject("data").optString("msg"))
                Utils.cleanUp()
                // The new task drops the main and setting screens below this one.
                startActivity(Intent(mContext, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        })
    }
}
