/*
 * Covers joining a meeting: SetJoinInfoActivity from the login screen and from Home, the details,
 * copy, QR, share, password and sign-up form on MeetingInfoActivity, and the hand-off to
 * MeetingViewPagerActivity. Meetings are seeded through MeetingTestKit.meeting and start 30
 * minutes from now. open(room) passes the number as an int extra and waits for meetingInfo to
 * load. room() waits for the started intent, checks its target, and hands back its extras for
 * checking. decode reads QR bitmaps with ZXing, so the drawn and saved invite images can be
 * compared with the meeting URL.
 */
package com.telvoto.cloudinteract.activities.meeting

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.DecodeHintType
import com.google.zxing.ReaderException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.account.LoginActivity
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.byText
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.dialog
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.meeting
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.text
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.toast
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.user
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDateTime

/** Join by number, the meeting-info screen and entering a meeting. */
@RunWith(RobolectricTestRunner::class)
class MeetingInfoTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * With seconds and nanos at zero, LocalTime.toString prints only HH:mm, which is the form the
     * on-screen times are compared in.
     */
    private val start = LocalDateTime.now().plusMinutes(30).withSecond(0).withNano(0)

    private fun open(intent: Intent): MeetingInfoActivity = Robolectric.buildActivity(MeetingInfoActivity::class.java, intent).setup().get()
    /**
     * meetingInfo is loaded from the server after start, so the helper waits for it.
     */
    private fun open(room: String) = open(Intent(app, MeetingInfoActivity::class.java).putExtra("meetingId", room.toInt())).also { info ->
        waitFor { info.meetingInfo != null }
    }
    private fun MeetingInfoActivity.text(id: Int) = window.decorView.text(id)
    private fun MeetingInfoActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MeetingInfoActivity.room(): Intent {
        // The meeting screen starts after an asynchronous step, so the intent is peeked until
        // present and only then consumed.
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity.also { assertEquals(MeetingViewPagerActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun joinByNumberWithoutAnAccountFetchesTheMeetingAndEntersWithTheChosenExtras() {
        val room = meeting(user().first, "评审会", start, 45)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btn_cb).performClick()
        login.findViewById<View>(R.id.enter_meeting).performClick()
        val join = Robolectric.buildActivity(SetJoinInfoActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // A seven-digit number is refused with a toast, and the join screen stays open.
        join.findViewById<EditText>(R.id.et_join_meeting_id).setText("1234567")
        join.findViewById<View>(R.id.btn_join_next).performClick()
        assertEquals("请输入正确的房间号", toast())
        join.findViewById<EditText>(R.id.et_join_meeting_id).setText(room)
        join.findViewById<View>(R.id.btn_join_next).performClick()
        // A valid number finishes the join screen after starting the info screen, whose intent is
        // used below.
        assertTrue(join.isFinishing)

        val info = open(shadowOf(join).nextStartedActivity)
        waitFor { info.text(R.id.meeting_title) == "评审会" }
        val end = start.plusMinutes(45)
        assertEquals(listOf(room, start.toLocalTime().toString(), start.toLocalDate().toString(), end.toLocalTime().toString(), end.toLocalDate().toString()),
            listOf(R.id.meeting_id, R.id.tv_from_time, R.id.tv_from_date, R.id.tv_end_time, R.id.tv_end_date).map { info.text(it) })
        info.click(R.id.btn_enter)
        assertEquals("请输入昵称", toast())
        // The typed " 小 明" arrives as "小明", so every space is removed, not only the outer ones.
        info.findViewById<EditText>(R.id.meeting_nickname).setText(" 小 明")
        // Tapping switch_mic turns the mic off, giving openVideo true and openMic false in the
        // extras.
        info.click(R.id.switch_mic)
        info.click(R.id.btn_enter)
        val extras = info.room().extras!!
        assertEquals(listOf(room.toInt(), "评审会", true, false, "小明", ""),
            listOf("meetId", "meetName", "openVideo", "openMic", "nickName", "liveStreamVal").map { extras.get(it) })
    }

    @Test
    fun homesJoinButtonOpensJoinByNumber() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_join).performClick()
        val join = shadowOf(main).nextStartedActivity
        assertEquals(SetJoinInfoActivity::class.java.name to 2, join.component!!.className to join.getIntExtra("from", 0))
    }

    @Test
    fun aNumberThatIsNotEightDigitsIsRefused() {
        // Opened without waiting for meetingInfo, since this number is not a seeded meeting.
        val info = open(Intent(app, MeetingInfoActivity::class.java).putExtra("meetingId", 1234567))
        info.findViewById<EditText>(R.id.meeting_nickname).setText("小明")
        info.click(R.id.btn_enter)
        assertEquals("请输入正确的房间号", toast())
    }

    /**
     * Native graphics make Robolectric draw real pixels, so the QR bitmaps can be decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun infoCopiesTheNumberShowsTheInviteQrAndSavesTheInviteImage() {
        val room = meeting(login(), "年会", start)
        val info = open(room)
        val url = info.meetingInfo!!.meeting_url!!
        info.click(R.id.btn_copy)
        assertEquals(room to "会议号已复制到剪贴板", (app.getSystemService(ClipboardManager::class.java)).text.toString() to toast())

        info.click(R.id.btn_code_image)
        val qr = dialog()
        assertEquals(listOf("年会", room), listOf(R.id.tv_qr_meeting_name, R.id.tv_qr_meeting_id).map { qr.text(it) })
        assertEquals(url, decode((qr.findViewById<ImageView>(R.id.iv_qr_code).drawable as BitmapDrawable).bitmap))

        val image = ByteArrayOutputStream()
        // The shadow resolver hands this stream to whatever opens the first inserted image URI, so
        // the saved bytes land in image.
        shadowOf(app.contentResolver).registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), image)
        qr.findViewById<View>(R.id.btn_qr_save).performClick()
        assertEquals("已成功保存会议邀请码图片到相册", toast())
        assertEquals(url, decode(BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size())))
    }

    private fun decode(b: Bitmap): String {
        // getPixels fills ARGB ints row by row with the width as stride, the layout
        // RGBLuminanceSource reads.
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        val source = RGBLuminanceSource(b.width, b.height, px)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true)
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: ReaderException) { // the saved image is a JPEG: read it again with the other binarizer
            QRCodeReader().decode(BinaryBitmap(GlobalHistogramBinarizer(source)), hints).text
        }
    }

    @Test
    fun shareCopiesTheInviteAndHandsItToWeChatOrQqOnlyWhenInstalled() {
        val room = meeting(login(), "例会", start)
        val info = open(room)
        val share = byText(info.window.decorView, "分享")
        val looper = shadowOf(Looper.getMainLooper())
        fun pick(item: String): String? {
            // Advances the main looper by one second before each tap, letting delayed work from
            // the previous pick run.
            looper.idleFor(Duration.ofSeconds(1))
            share.performClick()
            (byText(dialog(), item).parent as View).performClick()
            looper.idle()
            return toast()
        }
        assertEquals("邀请信息已复制到剪贴板", pick("复制邀请"))
        // The clipboard holds meeting_invite with its surrounding whitespace trimmed.
        assertEquals(info.meetingInfo!!.meeting_invite!!.trim(), app.getSystemService(ClipboardManager::class.java).text.toString())
        assertEquals("请先安装微信", pick("微信"))
        assertEquals("请先安装QQ", pick("QQ"))
        // Once the WeChat package is installed the share goes through, while QQ stays absent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertEquals("分享成功", pick("微信"))
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm" to Intent.ACTION_SEND, sent.`package` to sent.action)
        // The shared text ends with the meeting URL.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(info.meetingInfo!!.meeting_url!!))
    }

    @Test
    fun aPasswordMeetingRefusesAShortOrWrongPasswordAndEntersWithTheRightOne() {
        val room = meeting(login(), "密会", start, pwd = "2468")
        val info = open(room)
        // switch_camera turns video off, hence openVideo false below.
        info.click(R.id.switch_camera)
        info.click(R.id.btn_enter)
        // dialog() may fail until the password dialog is shown, so each try is wrapped in
        // runCatching.
        waitFor { runCatching { dialog().findViewById<View>(R.id.et_pwd) }.getOrNull() != null }
        val pop = dialog()
        val enter = { pwd: String -> pop.findViewById<EditText>(R.id.et_pwd).setText(pwd); pop.findViewById<View>(R.id.btn_enter_meeting).performClick() }
        // Two digits fail the 4-6 digit rule. Then 1357 is refused as wrong, and the dialog stays
        // open.
        enter("12")
        assertEquals("请输入4-6位数字密码", toast())
        enter("1357")
        waitFor { toast() == "会议密码错误" }
        assertTrue(pop.isShown)
        enter("2468")
        val extras = info.room().extras!!
        assertEquals(listOf(false, true, Utils.getAccount()), listOf("openVideo", "openMic", "nickName").map { extras.get(it) })
        // The stream address for this meeting ends in /live/ followed by the room number.
        assertTrue(extras.getString("liveStreamVal")!!.matches(Regex("rtmp://.*/live/$room")))
        assertFalse(pop.isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aSignUpFormRefusesAMissingRequiredFieldThenSavesTheAnswersAndEnters() {
        // One field is required with is_required "1" and the other optional with "0".
        val form = JSONArray(listOf("姓名" to "1", "单位" to "0").map { JSONObject().put("form_name", it.first).put("is_required", it.second).put("detail_type", "1") })
        val room = meeting(user().first, "报名会", start, form = form)
        val info = open(room)
        info.findViewById<EditText>(R.id.meeting_nickname).setText("小红")
        info.click(R.id.btn_enter)
        waitFor { runCatching { dialog().findViewById<View>(R.id.rv_forms) }.getOrNull() != null }
        val pop = dialog()
        val rows = pop.findViewById<RecyclerView>(R.id.rv_forms)
        waitFor { rows.childCount == 2 }
        assertEquals("报名表", pop.text(R.id.tv_form_title))
        // Only the required field shows the required marker.
        assertEquals(listOf("姓名" to View.VISIBLE, "单位" to View.GONE), (0..1).map { rows.getChildAt(it).let { r -> r.text(R.id.tv_form_name) to r.findViewById<View>(R.id.tv_form_required).visibility } })
        pop.findViewById<View>(R.id.btn_sure).performClick()
        // Saving with the required field empty is refused with a toast that names the field.
        assertEquals("请填写姓名，姓名为必填项", toast())
        rows.getChildAt(0).findViewById<EditText>(R.id.et_form_content).setText("张三")
        pop.findViewById<View>(R.id.btn_sure).performClick()
        // Submitting the form also enters the meeting, as the started intent and then the success
        // toast show.
        assertEquals(room.toInt(), info.room().getIntExtra("meetId", 0))
        assertEquals("报名信息提交成功", toast())
        assertFalse(pop.isShown)
    }
}
