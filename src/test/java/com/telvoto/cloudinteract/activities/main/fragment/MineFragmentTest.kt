/*
 * Tests the Mine tab of MainActivity through AccountKit helpers that log in via the login screen,
 * start the next intent and tap views. The profile test checks the fetched name, the default
 * avatar loaded by Glide, and the two policy rows, which open TencentWebView with their URLs. The
 * logout test runs once with a remembered password and once without, and checks which stored
 * credentials Utils keeps. The last test ends the session on the server, then checks that the
 * logout check and a fresh profile load both send the user back to LoginActivity.
 */
package com.telvoto.cloudinteract.activities.main.fragment

import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.SingleRequest
import com.telvoto.baselibrary.data.StaticData
import com.telvoto.baselibrary.utils.InitThirdFrame
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.web.TencentWebView
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.AccountKit.PASS
import com.telvoto.cloudinteract.activities.account.AccountKit.act
import com.telvoto.cloudinteract.activities.account.AccountKit.login
import com.telvoto.cloudinteract.activities.account.AccountKit.start
import com.telvoto.cloudinteract.activities.account.AccountKit.started
import com.telvoto.cloudinteract.activities.account.AccountKit.startedClass
import com.telvoto.cloudinteract.activities.account.AccountKit.tap
import com.telvoto.cloudinteract.activities.account.AccountKit.user
import com.telvoto.cloudinteract.activities.account.AccountKit.waitFor
import com.telvoto.cloudinteract.activities.account.AccountKit.waitToast
import com.telvoto.cloudinteract.activities.account.LoginActivity
import com.telvoto.cloudinteract.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The Mine tab inside MainActivity: profile, links, log out, and a session the server no longer knows. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /** Logs in through the login screen and opens the Mine tab of the main screen it starts. */
    private fun mine(phone: String, remember: Boolean = false): MainActivity {
        // started() returns the intent the login screen left behind, and start launches
        // MainActivity from it.
        login(phone, PASS, remember)
        return start(MainActivity::class.java, started()).also { tap(it, R.id.tv_tab_mine) }
    }

    /**
     * Searches only the fragment tagged mine, not the whole window.
     */
    private fun MainActivity.view(id: Int): View = supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById(id)

    @Test
    fun profileShowsNameAndLogoAndTheLinksOpenTheInAppWebPage() {
        val (phone, _) = user()
        login(phone, PASS)
        val main = start(MainActivity::class.java, started())
        val name = main.view(R.id.tv_name) as TextView
        waitFor { name.text.isNotEmpty() }
        // The profile's arrival leaves Mine's page hidden under the Home tab until Mine is tapped.
        val pages = listOf("home", "mine").map { main.supportFragmentManager.findFragmentByTag(it)!!.requireView() }
        assertEquals(listOf(View.VISIBLE, View.GONE), pages.map { it.visibility })
        tap(main, R.id.tv_tab_mine)
        assertEquals(listOf(View.GONE, View.VISIBLE), pages.map { it.visibility })
        assertEquals(phone to View.VISIBLE, name.text.toString() to main.view(R.id.fl_all).visibility) // truename "" -> username
        // Utils keeps an empty true name but the phone, so the name view shows the phone.
        assertEquals("" to phone, Utils.getTrueName() to Utils.getPhone())
        // icon "" -> Glide loads the app logo into the avatar
        val avatar = main.view(R.id.iv_head).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request
        waitFor { avatar.isComplete }
        // Glide keeps the requested source in SingleRequest's private model field, which is read
        // by reflection to confirm the logo resource was loaded.
        assertEquals(R.mipmap.img_app_logo, SingleRequest::class.java.getDeclaredField("model").also { it.isAccessible = true }.get(avatar))
        for ((row, url) in listOf(R.id.btn_privacy to StaticData.privacyUrl, R.id.btn_user_privacy to StaticData.privacyUserUrl)) {
            tap(main.view(row))
            val page = started()
            assertEquals(TencentWebView::class.java.name to url, page.component!!.className to page.getStringExtra("url"))
        }
    }

    @Test
    fun logOutAfterConfirmKeepsTheAccountOnlyWhenPasswordWasRemembered() {
        for (remember in listOf(true, false)) {
            val (phone, _) = user()
            val main = mine(phone, remember)
            tap(main.view(R.id.btn_quit_login))
            // The confirm dialog appears after the tap, so the test waits for its button.
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) != null }
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
            assertEquals(LoginActivity::class.java.name, startedClass())
            assertTrue(main.isFinishing)
            // Uid, phone and the login flag are cleared in both runs.
            assertEquals(listOf("", "", false), listOf(Utils.getUid(), Utils.getPhone(), Utils.getIsLogin()))
            // Account and password survive only when remember was passed to login; otherwise both
            // are blank.
            assertEquals(if (remember) phone to PASS else "" to "", Utils.getAccount() to Utils.getPassword())
        }
    }

    @Test
    fun aSessionTheServerNoLongerKnowsGoesBackToLogin() {
        InitThirdFrame.init() // the splash starts ARouter once the user consents
        val (phone, uid) = user()
        val main = mine(phone)
        waitFor { main.view(R.id.fl_all).visibility == View.VISIBLE } // the profile is read before the account goes
        // The account is logged out on the server only, while the app still holds its session.
        act("act" to "ccmtvaccountlogout", "uid" to uid)
        tap(main.view(R.id.btn_quit_login)) // exitVerification answers "账号信息错误，请重新登录"
        waitToast("账号信息错误，请重新登录")
        assertEquals(LoginActivity::class.java.name, startedClass())
        val again = start(MainActivity::class.java) // getminedata answers without truename
        waitToast("需要重新登陆")
        assertEquals(LoginActivity::class.java.name, startedClass())
        // The second MainActivity finishes itself after starting the login screen.
        assertTrue(again.isFinishing)
    }
}
