package com.telvoto.cloudinteract.activities.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.telvoto.TestServer
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Test kit for the account jobs: users made straight at the API stand-in, screens driven on the main looper. */
internal object AccountKit {
    const val PASS = "pw1234"
    private var next = System.nanoTime() % 100000000

    init {
        TestServer.get()
    }

    fun phone() = "137" + (next++ % 100000000).toString().padStart(8, '0')

    /** Posts one act in the app's protocol and returns the reply's data object. */
    fun act(vararg kv: Pair<String, String>): JSONObject = MeetingTestKit.act(*kv)

    /** A user registered at the stand-in with password PASS: (phone, uid). */
    fun user(): Pair<String, String> = MeetingTestKit.user().let { (uid, phone) -> phone to uid }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** Opens the login screen, ticks privacy (and remember), types account and password and taps login. */
    fun login(account: String, pass: String, remember: Boolean = false): LoginActivity = start(LoginActivity::class.java).also {
        if (Utils.getPrivacyFlagLogin() != "1") tap(it, R.id.btn_cb)
        if (remember != Utils.getIsPass()) tap(it, R.id.remember_the_password)
        type(it, R.id.login_user, account)
        type(it, R.id.login_pass, pass)
        tap(it, R.id.login_Button)
    }

    /** The next screen the app started (waits for it). */
    fun started(): Intent {
        var i: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { i = it } != null }
        return i!!
    }

    fun startedClass(): String = started().component!!.className

    /** Taps a view as a finger would: only when it takes clicks. */
    fun tap(v: View) {
        assertTrue("not clickable", v.isClickable)
        v.performClick()
        idle()
    }

    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    fun type(a: Activity, id: Int, s: String) = a.findViewById<TextView>(id).setText(s)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Waits until a toast with text s has been shown (a later toast may already cover it). */
    fun waitToast(s: String) = waitFor { ShadowToast.showedToast(s) }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (advancing its clock) until done holds, up to 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
