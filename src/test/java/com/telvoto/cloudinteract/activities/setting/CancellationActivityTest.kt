/*
 * An end-to-end Robolectric test of account cancellation. It signs in a fresh user, walks the real
 * screens by following each started intent, then checks three results of cancelling: the return to
 * login, the cleared local session, and the server refusing the old credentials.
 */
package com.telvoto.cloudinteract.activities.setting

import android.content.Intent
import android.view.View
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.AccountKit.PASS
import com.telvoto.cloudinteract.activities.account.AccountKit.login
import com.telvoto.cloudinteract.activities.account.AccountKit.start
import com.telvoto.cloudinteract.activities.account.AccountKit.started
import com.telvoto.cloudinteract.activities.account.AccountKit.tap
import com.telvoto.cloudinteract.activities.account.AccountKit.text
import com.telvoto.cloudinteract.activities.account.AccountKit.user
import com.telvoto.cloudinteract.activities.account.AccountKit.waitFor
import com.telvoto.cloudinteract.activities.account.AccountKit.waitToast
import com.telvoto.cloudinteract.activities.account.LoginActivity
import com.telvoto.cloudinteract.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Account cancellation: Mine -> settings -> CancellationActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CancellationActivityTest {

    /**
     * Taps the view and returns the intent that tap started, so start() can build the next screen
     * from the real intent.
     */
    private fun open(screen: android.app.Activity, id: Int): Intent {
        tap(screen.findViewById(id))
        return started()
    }

    @Test
    fun cancellingShowsTheInstructionsSignsOutAndTheAccountCanNoLongerLogIn() {
        val (phone, _) = user()
        login(phone, PASS)
        // Home is built from the intent the login started.
        val main = start(MainActivity::class.java, started())
        tap(main, R.id.tv_tab_mine)
        val profile = main.supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById<View>(R.id.fl_all)
        waitFor { profile.visibility == View.VISIBLE } // the profile is read before the account goes
        val setting = start(SettingActivity::class.java, open(main, R.id.btn_setting))
        val cancel = start(CancellationActivity::class.java, open(setting, R.id.btn_log_out_account))
        // Waits until the instructions are loaded, which shows they name this account's phone
        // number.
        waitFor { text(cancel, R.id.tv_cancellation_content).contains(phone) }
        val back = open(cancel, R.id.btn_cancellation)
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        // Both flags must be set, so the login screen starts a fresh task and back cannot return
        // to the signed-out screens.
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(newTask, back.flags and newTask)
        waitToast("账号已注销")
        // The stored uid is now empty and the logged-in flag is false.
        assertEquals("" to false, Utils.getUid() to Utils.getIsLogin())
        // The same phone and password are now refused, and the login screen stays open.
        val again = login(phone, PASS)
        waitToast("账号或密码错误")
        assertFalse(again.isFinishing)
    }
}
