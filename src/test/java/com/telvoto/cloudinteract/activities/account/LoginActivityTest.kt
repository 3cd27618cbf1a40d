/*
 * Drives LoginActivity through AccountKit, which taps views only when they take clicks and runs
 * the main looper after each tap. Tests cover password login and what it saves, and the privacy
 * tick that gates login, register, forgot password and joining a meeting. They also cover
 * remembering the password, the server's wrong-password message, and SMS quick login. For quick
 * login the code is read back from Main.lastCode for the phone.
 */
package com.telvoto.cloudinteract.activities.account

import android.view.View
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.AccountKit.PASS
import com.telvoto.cloudinteract.activities.account.AccountKit.login
import com.telvoto.cloudinteract.activities.account.AccountKit.phone
import com.telvoto.cloudinteract.activities.account.AccountKit.start
import com.telvoto.cloudinteract.activities.account.AccountKit.started
import com.telvoto.cloudinteract.activities.account.AccountKit.startedClass
import com.telvoto.cloudinteract.activities.account.AccountKit.tap
import com.telvoto.cloudinteract.activities.account.AccountKit.text
import com.telvoto.cloudinteract.activities.account.AccountKit.toast
import com.telvoto.cloudinteract.activities.account.AccountKit.type
import com.telvoto.cloudinteract.activities.account.AccountKit.user
import com.telvoto.cloudinteract.activities.account.AccountKit.waitFor
import com.telvoto.cloudinteract.activities.account.AccountKit.waitToast
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.telvoto.cloudinteract.activities.meeting.SetJoinInfoActivity
import com.telvoto.cloudinteract.activities.setting.ForgetPassActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Main
import java.time.Duration

/** Password login and SMS quick login on LoginActivity against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun passwordLoginLandsOnMainWithUidAndAccountSaved() {
        val (phone, uid) = user()
        val screen = login(phone, PASS)
        assertEquals(MainActivity::class.java.name, startedClass())
        assertTrue(screen.isFinishing && Utils.getIsLogin())
        // A password login stores the phone as both account and phone, with login type
        // account_login.
        assertEquals(listOf(uid, phone, phone, "account_login"), listOf(Utils.getUid(), Utils.getAccount(), Utils.getPhone(), Utils.getLogin_type()))
    }

    @Test
    fun loginNeedsAccountAndPasswordAndEveryActionNeedsThePrivacyTick() {
        val a = start(LoginActivity::class.java)
        val button = a.findViewById<View>(R.id.login_Button)
        // The button takes clicks only once both account and password are non-empty.
        assertFalse(button.isClickable)
        type(a, R.id.login_user, "13700000000")
        assertFalse(button.isClickable)
        type(a, R.id.login_pass, "x")
        assertTrue(button.isClickable)
        type(a, R.id.login_user, "1370000000") // editing the account empties the password
        assertEquals("" to false, text(a, R.id.login_pass) to button.isClickable)
        type(a, R.id.login_pass, "x")
        // The password is typed again above so the login button is clickable, since tap asserts
        // that before clicking.
        val actions = listOf(R.id.login_Button, R.id.startRegist, R.id.login_forget_password, R.id.enter_meeting)
        actions.forEach { tap(a, it) }
        // With the tick unset, each of the four actions shows a toast and starts nothing.
        assertEquals(4, ShadowToast.shownToastCount())
        assertTrue(toast()!!.startsWith("请勾选并同意《"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        tap(a, R.id.btn_cb)
        tap(a, R.id.startRegist)
        assertEquals(RegisterActivity::class.java.name, startedClass())
        tap(a, R.id.login_forget_password)
        // Forgot password passes type 1 and joining a meeting passes from 1 to the next screen.
        assertEquals(ForgetPassActivity::class.java.name to 1, started().let { it.component!!.className to it.getIntExtra("type", 0) })
        tap(a, R.id.enter_meeting)
        assertEquals(SetJoinInfoActivity::class.java.name to 1, started().let { it.component!!.className to it.getIntExtra("from", 0) })
    }

    @Test
    fun rememberPasswordKeepsThePasswordForTheNextVisitOnlyWhenTicked() {
        val (phone, _) = user()
        // remember=true ticks remember-password if it is not already ticked, so the next login
        // screen comes back filled in.
        login(phone, PASS, remember = true)
        started()
        val again = start(LoginActivity::class.java)
        assertEquals(phone to PASS, text(again, R.id.login_user) to text(again, R.id.login_pass))
        // Unticking before the second login drops the stored password, so the third visit keeps
        // only the account.
        tap(again, R.id.remember_the_password)
        tap(again, R.id.login_Button)
        started()
        val third = start(LoginActivity::class.java)
        assertEquals(phone to "", text(third, R.id.login_user) to text(third, R.id.login_pass))
        tap(third, R.id.iv_pwd) // showing the password is not remembering it
        assertFalse(Utils.getIsPass())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val (phone, _) = user()
        val screen = login(phone, "wrong")
        // The message comes from the server's reply, so the test waits for it rather than reading
        // the latest toast at once.
        waitToast("账号或密码错误")
        assertFalse(screen.isFinishing || Utils.getIsLogin())
    }

    @Test
    fun quickLoginWithTheTextedCodeAfterTheCountdown() {
        val phone = phone()
        val a = start(LoginActivity::class.java)
        tap(a, R.id.btn_cb)
        tap(a, R.id.login_phone_layout)
        assertEquals(View.VISIBLE to View.GONE, a.findViewById<View>(R.id.quick_login_layout).visibility to a.findViewById<View>(R.id.account_login_layout).visibility)
        type(a, R.id.quick_login_phone, phone)
        tap(a, R.id.send_verification_code)
        // While counting, the button shows seconds and takes no clicks.
        waitFor { text(a, R.id.send_verification_code).endsWith("秒") }
        assertFalse(a.findViewById<View>(R.id.send_verification_code).isClickable)
        // Moving the main looper 60 s runs the whole countdown without real waiting, after which
        // the button offers a new code.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", text(a, R.id.send_verification_code))
        type(a, R.id.pc_1, Main.lastCode(phone))
        tap(a, R.id.login_Button)
        assertEquals(MainActivity::class.java.name, startedClass())
        // Quick login stores login type quick_login and an empty password.
        assertEquals(listOf(phone, phone, "quick_login", ""), listOf(Utils.getAccount(), Utils.getPhone(), Utils.getLogin_type(), Utils.getPassword()))
        assertTrue(Utils.getUid().isNotEmpty() && Utils.getIsLogin())
    }

    @Test
    fun quickLoginRefusesAShortPhoneAndShowsTheWrongCodeMessage() {
        val phone = phone()
        val a = start(LoginActivity::class.java)
        tap(a, R.id.btn_cb)
        tap(a, R.id.login_phone_layout)
        // phone gives 137 plus eight digits, 11 in all; dropping the first leaves 10, which the
        // screen refuses before any request.
        type(a, R.id.quick_login_phone, phone.drop(1))
        tap(a, R.id.send_verification_code)
        assertEquals("请输入正确的手机号码！", toast())
        type(a, R.id.quick_login_phone, phone)
        tap(a, R.id.send_verification_code)
        waitFor { Main.lastCode(phone) != null }
        // The wrong code is the sent one plus one, kept to four digits: 9999 becomes 0000 and 0042
        // becomes 0043.
        type(a, R.id.pc_1, ((Main.lastCode(phone).toInt() + 1) % 10000).toString().padStart(4, '0'))
        tap(a, R.id.login_Button)
        waitToast("验证码错误")
        assertFalse(a.isFinishing || Utils.getIsLogin())
    }
}
