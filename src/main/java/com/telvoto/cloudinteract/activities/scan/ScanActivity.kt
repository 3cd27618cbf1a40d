/*
 * Scans QR codes from the camera or from a picked album image, then asks the server whether the
 * code belongs to a meeting. The camera view is opened in onStart, stopped in onStop and released
 * in onDestroy. The light sensor started in initScan is also stopped in onDestroy. Camera scans
 * and album scans both end in the same delegate, which vibrates and posts the code to the server.
 * A meeting reply opens MeetingInfoActivity; any other reply or failure shows a message and
 * restarts spotting after two seconds.
 */
package com.telvoto.cloudinteract.activities.scan

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.finalteam.galleryfinal.CoreConfig
import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.ImageLoader
import cn.finalteam.galleryfinal.ThemeConfig
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.main.data.MeetingInfoChild
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity
import com.telvoto.cloudinteract.activities.scan.util.GlideImageLoader
import com.telvoto.cloudinteract.activities.scan.util.LightSensorManager
import com.lzy.okgo.model.Response

import org.json.JSONObject

class ScanActivity : BaseActivity() {
    /**
     * Set by the light button. While it is true, a bright-light report from the camera leaves the
     * button visible so the flashlight can still be turned off.
     */
    private var lightOpen = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initWidget() {
        super.initWidget()
        // Collapses the base layout's status bar and sizes this layout's own spacer to the real
        // status bar height instead.
        statusBar.layoutParams.height = 0
        val statusBarNew = findViewById<View>(R.id.status_bar_new)
        statusBarNew.layoutParams.height =
            ImmersionBar.getStatusBarHeight(this)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        findViewById<LinearLayout>(R.id.arrow_back).setOnClickListener { finish() }
        initScan()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Starts the camera only if the layout has the scanner view; any exception thrown
            // while starting it is caught and ignored.
            if(findViewById<ZXingView>(R.id.zxingview) != null) {
                findViewById<ZXingView>(R.id.zxingview).startCamera()
                findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
            }
        }catch (e:Exception){

        }
    }

    override fun onStop() {
        // Releases the camera whenever the screen leaves view; onStart opens it again.
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(findViewById<ZXingView>(R.id.zxingview)!=null){
            findViewById<ZXingView>(R.id.zxingview).onDestroy()
        }
        // Stops the sensor that initScan started.
        LightSensorManager.getInstance().stop()
    }

    private fun initScan() {
        findViewById<ZXingView>(R.id.zxingview).setDelegate(object : QRCodeView.Delegate {
            // Runs both for camera frames and for decodeQRCode on an album image; a null or empty
            // result means no code was found.
            override fun onScanQRCodeSuccess(result: String?) {
                vibrate()
                if (result.isNullOrEmpty()) {
                    UIToast.showMessage("图片中未发现二维码")
                    return
                }
                scanSuccessful(result)
            }

            // Shows the light button in darkness. When light returns, the button is hidden only if
            // the flashlight is off.
            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
                if (isDark) {
                    findViewById<LinearLayout>(R.id.qrcode_ll_light).visibility = View.VISIBLE
                } else {
                    if (!lightOpen) {
                        findViewById<LinearLayout>(R.id.qrcode_ll_light).visibility = View.GONE
                    }
                }
            }

            override fun onScanQRCodeOpenCameraError() {
                UIToast.showMessage("打开相机出错")
            }
        })
        // Started together with the scanner and stopped in onDestroy.
        LightSensorManager.getInstance().start(mContext)
        findViewById<LinearLayout>(R.id.qrcode_ll_light).setOnClickListener{
                // Toggles the flashlight. Turning it off also hides the button until darkness is
                // reported again. The icon and label then show the new state.
                lightOpen = !lightOpen
                if (lightOpen) openFlashLight() else {
                    closeFlashLight()
                    findViewById<LinearLayout>(R.id.qrcode_ll_light).visibility = View.GONE
                }
                findViewById<ImageView>(R.id.qrcode_iv_light)
                    .setImageResource(if (lightOpen) R.mipmap.ic_qrcode_light_blue else R.mipmap.ic_qrcode_light_gray)
                findViewById<TextView>(R.id.qrcode_tv_light)
                    .setText(if (lightOpen) "轻触关闭" else "轻触照亮")
        }
        findViewById<LinearLayout>(R.id.ll_select_album).setOnClickListener {
            // Reading an album image needs storage read permission; without it the dialog is shown
            // instead, and its confirm button calls openAlbum.
            if (ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                AlbumPermissionDialog(this, mContext).show()
            } else openAlbum()
        }
    }

    fun openFlashLight() {
        findViewById<ZXingView>(R.id.zxingview).openFlashlight()
    }

    fun closeFlashLight() {
        findViewById<ZXingView>(R.id.zxingview).closeFlashlight()
    }

    private fun vibrate() {
        val vibrator =
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * Decodes a local image; the result arrives in the onScanQRCodeSuccess delegate set in
     * initScan.
     */
    fun scanByLocalQrcode(path: String?) {
        findViewById<ZXingView>(R.id.zxingview).decodeQRCode(path)
    }

    private val mOnHanlderResultCallback =
        object : GalleryFinal.OnHanlderResultCallback {
            override fun onHanlderSuccess(
                reqeustCode: Int,
                resultList: List<PhotoInfo>
            ) {
                // The picker allows at most one photo, so only the first entry is read.
                scanByLocalQrcode(resultList[0].photoPath)
            }

            //相册
            override fun onHanlderFailure(
                requestCode: Int,
                errorMsg: String
            ) {
                UIToast.showMessage(errorMsg)
            }
        }

    fun openAlbum() {
        // Single-image picker with camera capture disabled, starting with no preselected photos.
        val funcConfig =
            FunctionConfig.Builder().setSelected(ArrayList<PhotoInfo>()).setMutiSelectMaxSize(1)
                .setEnableCamera(false).build()
        val imageLoader: ImageLoader = GlideImageLoader()
        val theme =
            ThemeConfig.DEFAULT
        val coreConfig =
            CoreConfig.Builder(mContext, imageLoader, theme).setFunctionConfig(funcConfig)
                .build()
        // GalleryFinal is set up again before every opening, with this screen's context and a
        // Glide loader.
        GalleryFinal.init(coreConfig)
        // Request code 100 is passed back to the callback, whose methods do not use it.
        GalleryFinal.openGallerySingle(100, funcConfig, mOnHanlderResultCallback)
    }

    /**
     * 扫码成功
     */
    private fun scanSuccessful(result: String) {
        // The body is an empty JSON object. The scanned text itself is the request URL, with
        // is_app=1 appended after an ampersand, so a result ending in ?a=1 is posted to
        // ...?a=1&is_app=1.
        val jsonOBJ = JSONObject()
        OkGoUtils.post(
            "$result&is_app=1",
            jsonOBJ.toString(),
            object : CommonStringLoadingCallback() {
                override fun onSuccess(s: String) {
                    // An answer that is not a meeting's (fields missing) counts as a wrong code.
                    try {
                        // The reply nests a data object holding its own code and msg, plus a
                        // further data object with the meeting; only code 1 opens a meeting.
                        val jsonObject = JSONObject(s).getJSONObject("data")
                        val code = jsonObject.getInt("code")
                        if (code == 1) {
                            val chile = jsonObject.getJSONObject("data")
                            val meeting =
                                Gson().fromJson(
                                    chile.toString(),
                                    MeetingInfoChild::class.java
                                )
                            val bundle = Bundle()
                            bundle.putSerializable("meetingInfo", meeting)
                            // roomid must be present and numeric; otherwise the thrown exception
                            // is sent to onError.
                            bundle.putInt("meetingId", meeting.roomid!!.toInt())
                            BaseFragment.runActivity(mContext, MeetingInfoActivity::class.java, bundle)
                            // Only an opened meeting closes the scan; otherwise it scans again.
                            finish()
                        } else {
                            UIToast.showMessage(jsonObject.getString("msg"))
                            // A rejection shows the server's message, then spotting starts again
                            // after 2000 ms.
                            Handler().postDelayed(
                                {
                                    findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
                                },
                                2000
                            )
                        }
                    } catch (e: Exception) {
                        // Parsing and conversion failures reuse onError, so they show the same
                        // wrong-code message and restart spotting in the same way.
                        onError(Response.error(false, null, null, e))
                    }
                }

                override fun onError(response: Response<String?>) {
                    // Network errors and replies that cannot be read both end here.
                    UIToast.showMessage("二维码错误")
                    Handler().postDelayed(
                        {
                            findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
                        },
                        2000
                    )
                }
            }
        )
    }
}
