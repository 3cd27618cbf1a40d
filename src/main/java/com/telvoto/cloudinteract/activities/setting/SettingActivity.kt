/*
 * Builds the settings screen by giving the base activity its layout, then titling it, styling the
 * system bars white and wiring the log-out button to CancellationActivity.
 */
package com.telvoto.cloudinteract.activities.setting

import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R

class SettingActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main_setting
    }

    override fun initWidget() {
        super.initWidget()
        setTitleText("设置")
        // The status-bar font turns dark only when Utils reports dark mode off.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        // Tapping log-out opens CancellationActivity through runActivity.
        findViewById<LinearLayout>(R.id.btn_log_out_account).setOnClickListener {
            runActivity(
                mContext,
                CancellationActivity::class.java
            )
        }
    }
}
