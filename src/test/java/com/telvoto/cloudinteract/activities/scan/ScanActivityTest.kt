/*
 * Robolectric tests that drive the scan flow through the real activities and dialogs. picture()
 * writes a PNG into the media store, encoding the given text as a QR code or leaving it blank.
 * scanAlbum() then opens ScanActivity, confirms the storage explanation dialog and picks the first
 * image in the album grid. Each test then checks what the screen did with the decoded text. The
 * camera test instead starts from MainActivity and feeds the permission reply back by hand, and
 * the flashlight test reads the scanner view's torch state through reflection.
 */
package com.telvoto.cloudinteract.activities.scan

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore.Images.Media
import android.view.*
import android.widget.*
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.telvoto.TestServer
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.MainActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.act
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.dialog
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.login
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.meeting
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.texts
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.toast
import com.telvoto.cloudinteract.activities.meeting.MeetingTestKit.waitFor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDateTime

/** Scan: the camera permission prompt from Home, an album image decoded and posted, the flashlight row. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {
    /**
     * This is a getter, so each use reads the application of the test that is running at that
     * moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks already queued on the main looper, so work the activity posted (the
     * permission request, the camera's first frames) is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Clicks the continue button of the dialog now on screen, which is how each permission
     * explanation is accepted.
     */
    private fun proceed() = dialog().findViewById<View>(R.id.permiss_continue).performClick()

    /** Saves a PNG holding text as a QR code (or a blank one for null) to the device's pictures. */
    private fun picture(text: String?) {
        val size = 300
        // With null text, bits stays null and every pixel below comes out white, giving an image
        // with no code in it.
        val bits = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // The matrix reports true for a dark module, so a 300 by 300 code takes 90,000 setPixel
        // calls.
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, if (bits?.get(x, y) == true) Color.BLACK else Color.WHITE)
        // The nanoTime suffix keeps each inserted picture's name distinct, and the !! fails the
        // test at once if the insert returns null.
        val uri = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(Media.DISPLAY_NAME, "qr${System.nanoTime()}.png"); put(Media.MIME_TYPE, "image/png") })!!
        // PNG is lossless and ignores the quality of 100, so the modules keep sharp edges for the
        // decoder.
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the scan screen and picks the newest picture from the album. */
    private fun scanAlbum(): ScanActivity = Robolectric.buildActivity(ScanActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.ll_select_album).performClick()
        // The storage explanation must come up before the album, and it has to be accepted before
        // the picker dialog appears.
        assertTrue(texts(dialog()).any { t -> t.contains("存储权限") })
        proceed()
        // The picker is a dialog whose custom frame holds the grid as its first child.
        val grid = dialog().findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as GridView
        // Picks the item at position 0.
        grid.performItemClick(grid, 0, 0)
    }

    @Test
    fun homeAsksForTheCameraAfterTheExplanation() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_scan).performClick()
        // The camera explanation is shown first, and until it is accepted no permission request
        // may have started.
        assertTrue(texts(dialog()).any { it.contains("相机权限") })
        assertNull(shadowOf(main).nextStartedActivityForResult)
        proceed()
        idle()
        // Robolectric records the permission request as an activity started for result, carrying
        // the asked-for names in this extra.
        val ask = shadowOf(main).nextStartedActivityForResult.intent
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        assertEquals(listOf(Manifest.permission.CAMERA), ask.getStringArrayExtra(names)!!.toList())
        // The permission is granted before the reply is delivered, so a later permission check
        // agrees with the reply.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA) // the user allows it
        // The reply mirrors the system's format: the same names plus one result per name.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra(names, ask.getStringArrayExtra(names))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED)))
        idle()
        // Only after the grant does Home go on to the scan screen.
        assertEquals(ScanActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAlbumImageWithAMeetingCodeOpensTheMeeting() {
        // A meeting a day ahead, so the server still knows it when it is verified.
        val room = meeting(login(), "周会", LocalDateTime.now().plusDays(1))
        // The QR code holds the meeting_url the server itself returns for this room, so the scan
        // decodes a real link.
        picture(act("act" to "verifyMeeting", "roomid" to room).getJSONObject("data").getString("meeting_url"))
        val scan = scanAlbum()
        waitFor { scan.isFinishing }
        val info = shadowOf(app).nextStartedActivity
        // The class and the meetingId extra are compared as one pair, with the room id string
        // turned into an Int.
        assertEquals(MeetingInfoActivity::class.java.name to room.toInt(), info.component!!.className to info.getIntExtra("meetingId", 0))
    }

    @Test
    fun anUnknownMeetingSaysSoAndScanningGoesOn() {
        // A room id of all zeros, for which this test created no meeting.
        picture(TestServer.url() + "/meeting?roomid=00000000")
        val scan = scanAlbum()
        waitFor { toast() == "会议不存在或已删除" }
        // The scan screen stays open, so the user can scan again.
        assertFalse(scan.isFinishing)
    }

    @Test
    fun anAlbumImageWithoutACodeSaysSo() {
        picture(null)
        scanAlbum()
        waitFor { toast() == "图片中未发现二维码" }
    }

    @Test
    fun inTheDarkTheFlashlightRowShowsAndTurnsTheTorchOnAndOff() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // Lets the camera deliver frames, since the row only shows once a dark scene has been
        // reported.
        idle()
        val row = scan.findViewById<View>(R.id.qrcode_ll_light)
        assertEquals(View.VISIBLE, row.visibility) // the camera reported a dark scene
        // The torch state lives in a private field of the scanner view, so it is read through
        // reflection.
        val torch = QRCodeView::class.java.getDeclaredField("flashlightOn").apply { isAccessible = true }
        // Drawables are compared by constantState, because each getDrawable call returns a new
        // object that shares the resource's state.
        val shows = { listOf(torch.get(scan.findViewById(R.id.zxingview)), scan.findViewById<ImageView>(R.id.qrcode_iv_light).drawable.constantState,
            scan.findViewById<TextView>(R.id.qrcode_tv_light).text.toString()) }
        row.performClick()
        // The first tap turns the torch on, with the blue icon and the turn-off label.
        assertEquals(listOf(true, scan.getDrawable(R.mipmap.ic_qrcode_light_blue)!!.constantState, "轻触关闭"), shows())
        row.performClick()
        assertEquals(listOf(false, scan.getDrawable(R.mipmap.ic_qrcode_light_gray)!!.constantState, "轻触照亮"), shows())
        // Turning the torch off also hides the row again.
        assertEquals(View.GONE, row.visibility)
    }
}
