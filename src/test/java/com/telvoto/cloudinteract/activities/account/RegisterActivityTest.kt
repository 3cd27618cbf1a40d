/*
 * Runs registration through RegisterActivity and SetPasswordActivity, typing the code
 * Main.lastCode reports for the phone. codeScreen opens the register screen with the phone typed
 * and privacy ticked, asks for a code and waits for the countdown. The first test ends by logging
 * in with the new password. The second checks the privacy-tick toast, a wrong code, and two
 * password entries that differ.
 */
package com.telvoto.cloudinteract.activities.account

import android.content.Intent
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.AccountKit.login
import com.telvoto.cloudinteract.activities.account.AccountKit.phone
import com.telvoto.cloudinteract.activities.account.AccountKit.start
import com.telvoto.cloudinteract.activities.account.AccountKit.started
import com.telvoto.cloudinteract.activities.account.AccountKit.startedClass
import com.telvoto.cloudinteract.activities.account.AccountKit.tap
import com.telvoto.cloudinteract.activities.account.AccountKit.text
import com.telvoto.cloudinteract.activities.account.AccountKit.toast
import com.telvoto.cloudinteract.activities.account.AccountKit.type
import com.telvoto.cloudinteract.activities.account.AccountKit.waitFor
import com.telvoto.cloudinteract.activities.account.AccountKit.waitToast
import com.telvoto.cloudinteract.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Main

/** Register: phone and SMS code on RegisterActivity, the password on SetPasswordActivity, then login. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    private fun codeScreen(phone: String) = start(RegisterActivity::class.java).also {
        type(it, R.id.login_phonenumber, phone)
        tap(it, R.id.btn_cb)
        tap(it, R.id.send_verification_code)
        // Callers read the code from Main.lastCode once the button has started counting seconds.
        waitFor { text(it, R.id.send_verification_code).endsWith("秒") }
    }

    @Test
    fun registerWithTheTextedCodeSetAPasswordAndLogInWithIt() {
        val phone = phone()
        val reg = codeScreen(phone)
        type(reg, R.id.pc_1, Main.lastCode(phone))
        tap(reg, R.id.btn_get_verification_code)
        val next = started()
        // The phone is handed on as phoneStr, the extra SetPasswordActivity is given here and in
        // the hand-built intent below.
        assertEquals(SetPasswordActivity::class.java.name to phone, next.component!!.className to next.getStringExtra("phoneStr"))
        val set = start(SetPasswordActivity::class.java, next)
        type(set, R.id.et_set_password, "new123")
        type(set, R.id.et_set_password_confirm, "new123")
        tap(set, R.id.btn_set_password)
        val back = started()
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        // With CLEAR_TOP an existing LoginActivity in the task is brought back with the screens
        // above it closed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        login(phone, "new123")
        assertEquals(MainActivity::class.java.name, startedClass())
    }

    @Test
    fun codeNeedsThePrivacyTickAndTheRightCodeAndThePasswordMustBeTypedTwiceAlike() {
        val phone = phone()
        val bare = start(RegisterActivity::class.java)
        type(bare, R.id.login_phonenumber, phone)
        // Without the tick a toast asks for it.
        tap(bare, R.id.send_verification_code)
        assertEquals("请勾选用户协议", toast())
        val reg = codeScreen(phone)
        // The sent code plus one, modulo 10000 and padded to four digits, always differs from the
        // sent code.
        type(reg, R.id.pc_1, ((Main.lastCode(phone).toInt() + 1) % 10000).toString().padStart(4, '0'))
        tap(reg, R.id.btn_get_verification_code)
        waitToast("验证码错误")
        assertFalse(reg.isFinishing)
        // A hand-built intent carrying phoneStr opens the password screen without going through a
        // code.
        val set = start(SetPasswordActivity::class.java, Intent().putExtra("phoneStr", phone))
        type(set, R.id.et_set_password, "a1")
        type(set, R.id.et_set_password_confirm, "a2")
        tap(set, R.id.btn_set_password)
        // The mismatch is caught on the screen and reported with a toast.
        assertEquals("两次输入的密码不一致", toast())
    }
}
