package com.telvoto.cloudinteract.activities.meeting

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvoto.TestServer
import com.telvoto.baselibrary.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Main
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/** Test kit for the meeting jobs: posts acts straight to the API stand-in (users, meetings), finds views, waits on the main looper. */
internal object MeetingTestKit {
    private var next = System.nanoTime() % 100000000

    /** Posts one act in the app's protocol; returns the reply's data. */
    fun act(vararg kv: Pair<String, Any>): JSONObject {
        val b64 = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        val c = URL(TestServer.url() + "/MeetingApi/index").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(("data=" + URLEncoder.encode(b64(b64(JSONObject(kv.toMap()).toString())), "UTF-8")).toByteArray()) }
        val d = Base64.getMimeDecoder()
        return JSONObject(String(d.decode(d.decode(c.inputStream.use { it.readBytes() })))).getJSONObject("data")
    }

    /** A fresh user registered at the stand-in: uid to phone. */
    fun user(): Pair<String, String> {
        val phone = "139" + (next++ % 100000000).toString().padStart(8, '0')
        act("act" to "sendMesg", "phone" to phone, "source" to "uregister")
        act("act" to "codecheck", "phone" to phone, "verificationCode" to Main.lastCode(phone))
        return act("act" to "uregister", "phone" to phone, "password" to "pw1234").getJSONObject("data").getString("uid") to phone
    }

    /** A fresh user the app is logged in as; returns the uid. */
    fun login(): String {
        val (uid, phone) = user()
        Utils.saveUid(uid)
        Utils.saveAccount(phone)
        Utils.saveIsLogin(true)
        return uid
    }

    /** A new meeting of uid's; returns its roomid. */
    fun meeting(uid: String, name: String, start: LocalDateTime, minutes: Int = 60, pwd: String = "", form: JSONArray? = null): String {
        val kv = mutableListOf<Pair<String, Any>>("act" to "saveMeeting", "ccmtvuid" to uid, "meeting_name" to name,
            "meeting_time" to start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "duration" to minutes, "meeting_password" to pwd)
        if (form != null) kv += listOf("form_title" to "报名表", "form_info" to form)
        return act(*kv.toTypedArray()).getJSONObject("data").getString("roomid")
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    /** Every TextView text under v, in layout order. */
    fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    fun byText(root: View, t: String) = views(root).first { it is TextView && it.text.toString() == t }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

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
