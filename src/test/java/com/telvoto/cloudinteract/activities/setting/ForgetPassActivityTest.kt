/*
 * Robolectric tests of the password reset screen against the test server. The first test sends a
 * code and checks the countdown. It then submits a wrong code and the server's code, and logs in
 * with the new password. The second walks invalid inputs in order and checks which message each
 * one gives before anything is sent. Both tests share the one lazily started screen, and its
 * countdown is cancelled after each test.
 */
package com.telvoto.cloudinteract.activities.setting

import android.content.Intent
import android.view.View
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.AccountKit.login
import com.telvoto.cloudinteract.activities.account.AccountKit.start
import com.telvoto.cloudinteract.activities.account.AccountKit.startedClass
import com.telvoto.cloudinteract.activities.account.AccountKit.tap
import com.telvoto.cloudinteract.activities.account.AccountKit.text
import com.telvoto.cloudinteract.activities.account.AccountKit.toast
import com.telvoto.cloudinteract.activities.account.AccountKit.type
import com.telvoto.cloudinteract.activities.account.AccountKit.user
import com.telvoto.cloudinteract.activities.account.AccountKit.waitFor
import com.telvoto.cloudinteract.activities.account.AccountKit.waitToast
import com.telvoto.cloudinteract.activities.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Main

/** Forgot password on ForgetPassActivity (opened from login with type 1) against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForgetPassActivityTest {
    /**
     * Lazy, so the screen is started on first use within each test and reused by every step of
     * that test.
     */
    private val screen by lazy { start(ForgetPassActivity::class.java, Intent().putExtra("type", 1)) }

    @After
    fun stopCountdown() {
        // Cancels the code countdown so it does not keep ticking after the test. The null check
        // covers a test that never sent a code.
        screen.timer?.cancel()
    }

    @Test
    fun resetWithTheTextedCodeAndTheNewPasswordLogsIn() {
        val (phone, _) = user()
        type(screen, R.id.forget_phone, phone)
        tap(screen, R.id.forget_sendCode)
        // After sending, the button counts down, and the first shown value is 59 seconds.
        waitFor { text(screen, R.id.forget_sendCode).trim() == "59秒" }
        assertFalse(screen.findViewById<View>(R.id.forget_sendCode).isClickable)
        // A code that is sure to be wrong: the server's last code plus one, wrapped to four
        // digits. For example, 1234 becomes 1235 and 9999 becomes 0000.
        type(screen, R.id.forget_code, ((Main.lastCode(phone).toInt() + 1) % 10000).toString().padStart(4, '0'))
        type(screen, R.id.forget_pass, "new456")
        tap(screen, R.id.submit_)
        waitToast("验证码错误") // a refused reset keeps the screen for another try
        assertFalse(screen.isFinishing)
        // Now the code the server actually issued for this phone.
        type(screen, R.id.forget_code, Main.lastCode(phone))
        tap(screen, R.id.submit_)
        waitFor { screen.isFinishing }
        assertEquals("密码重置成功", toast())
        login(phone, "new456")
        // Logging in with the new password opens Home, so the reset took effect.
        assertEquals(MainActivity::class.java.name, startedClass())
    }

    @Test
    fun fieldsAreCheckedInOrderBeforeAnythingIsSent() {
        // Each row is phone, code, password and expected message. Empty fields are reported first,
        // in field order, then the 10-digit phone, then the 3-digit code, so each row breaks only
        // the earliest check.
        val cases = listOf(
            listOf("", "", "", "手机号不能为空"),
            listOf("1370000000", "", "", "验证码不能为空"),
            listOf("1370000000", "123", "", "密码不能为空"),
            listOf("1370000000", "123", "p", "请输入正确的11位手机号码"),
            listOf("13700000000", "123", "p", "请输入正确的4位验证码"))
        val submit = screen.findViewById<View>(R.id.submit_)
        for ((phone, code, pass, message) in cases) {
            type(screen, R.id.forget_phone, phone)
            type(screen, R.id.forget_code, code)
            type(screen, R.id.forget_pass, pass)
            assertEquals(message, pass.isNotEmpty(), submit.isClickable) // a blank field disables submit
            // performClick runs the listener even when the button is not clickable, so validation
            // is checked with submit disabled too.
            submit.performClick()
            assertEquals(message, toast())
        }
        // A 10-digit phone also blocks sending a code: the label keeps its original text and no
        // countdown starts.
        type(screen, R.id.forget_phone, "1370000000")
        tap(screen, R.id.forget_sendCode)
        waitToast("请输入正确的11位手机号码")
        assertEquals("获取验证码", text(screen, R.id.forget_sendCode))
        assertFalse(screen.isFinishing)
    }
}
