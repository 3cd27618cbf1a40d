/*
 * Plays a recorded meeting video. It reads the video id and meeting name from the launch extras
 * and lays the title bar out under a transparent status bar. It then asks the meeting endpoint for
 * the video's address and hands that address to the player view. Until an address arrives, each
 * empty result or failure starts a worker thread that waits two seconds and asks again, and it
 * stops asking once the activity is destroyed. The player is paused, resumed and released along
 * with the activity.
 */
package com.telvoto.cloudinteract.activities.record

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.cloudinteract.R
import com.telvoto.cloudinteract.activities.player.VideoPlayerView
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class PlayRecordActivity : BaseActivity() {
    /**
     * Set in initArgs and sent as the videoId of every request, including each retry.
     */
    var videoId = ""
    var meetingName = ""
    override fun initArgs(bundle: Bundle): Boolean {
        // A missing extra becomes the text "null" here, not an empty string, because the string
        // template prints the null result.
        videoId = "${bundle.getString("videoPath")}" //获取视频ID
        meetingName = "${bundle.getString("meetingName")}" //获取会议名字
        return super.initArgs(bundle)
    }

    private val convert: StringConvert = StringConvert()

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .transparentNavigationBar()  //透明导航栏，不写默认黑色(设置此方法，fullScreen()方法自动为true)
                .statusBarDarkFont(false)   //状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.white)  //修改flyme OS状态栏字体颜色
                .navigationBarDarkIcon(false) //导航栏图标是深色，不写默认为亮色
                .init()
        getStatusBar().layoutParams.height = 0 // 取消状态栏占位View

        //标题栏下移状态栏的高度
        val toolBarContainerLayout: FrameLayout.LayoutParams = findViewById<FrameLayout>(R.id.title_bar_child).layoutParams as FrameLayout.LayoutParams
        // Moves the title bar down by exactly the status bar height, because the placeholder above
        // was collapsed to zero and the bar now draws under a transparent status bar.
        toolBarContainerLayout.topMargin = ImmersionBar.getStatusBarHeight(this)


        findViewById<LinearLayout>(R.id.ic_back_child).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.title_text_child).text = meetingName



        //底部留白高度
        val myNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        // A height of zero means there is no navigation bar area to keep clear, so the player's
        // padding is left as it is.
        if (myNavigationBarHeight > 0) {
            findViewById<VideoPlayerView>(R.id.player).setPaddingBottom(myNavigationBarHeight)
        }
    }

    override fun initData() {
        super.initData()
        //进入详情后进行视频url获取
        getVideoInfo(videoId);

    }

    private fun getVideoInfo(videoId: String) {
        val json = JSONObject()
        json.put("act", "getVideoInfo")
        json.put("videoId", videoId)
        // The body is a JSON object such as {"act":"getVideoInfo","videoId":"42"}.
        OkGoUtils.post(Urls.meetingUrl, json.toString(), object : CommonStringLoadingCallback() {
            override fun onSuccess(result: String) {
                // On success the address sits two levels deep, at data.data.url; getJSONObject
                // throws if either level is missing.
                val json = JSONObject(result).getJSONObject("data")
                val url = json.getJSONObject("data").getString("url")
                // A JSON null read through getString comes back as the text "null", so that text
                // is treated like an empty address.
                if (url != "null" && url.isNotEmpty()) {
                    findViewById<VideoPlayerView>(R.id.player).playVideo(url)
                    hideLoadPop()
                } else {
                    // 视频地址尚未就绪，2秒后重新获取（页面已关闭则不再获取）
                    Thread {
                        // The wait runs off the UI thread, and the next request is started from
                        // this worker thread.
                        Thread.sleep(2000L)
                        // Ends the retry loop once the activity is gone, so a closed screen sends
                        // no more requests.
                        if (!isDestroyed) getVideoInfo(videoId)
                    }.start()
                }
            }

            override fun onError(response: Response<String>?) {
                if (response != null && !response.exception.message.isNullOrEmpty()) {
                    // The exception message is read as a JSON body; a plain-text one (a network
                    // error such as a timeout) counts as no address, so it is asked for again.
                    val obj = try { JSONObject(response.exception.message!!) } catch (e: JSONException) { JSONObject() }
                    //错误回调中的消息若为code为1的json，则其中带有视频地址
                    if (obj.has("code") && obj.getString("code") == "1") {
                        // Here the address is only one level deep, at data.url, unlike the success
                        // body.
                        val json = obj.getJSONObject("data")
                        val url = json.getString("url")
                        findViewById<VideoPlayerView>(R.id.player).playVideo(url)
                    } else {
                        Thread {
                            Thread.sleep(2000L)
                            if (!isDestroyed) getVideoInfo(videoId)
                        }.start()
                    }
                } else {
                    // With no response or no message, the request is retried the same way.
                    Thread {
                        Thread.sleep(2000L)
                        if (!isDestroyed) getVideoInfo(videoId)
                    }.start()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Keeps the player in step with the activity, so playback stops while the screen is hidden
        // and continues on return.
        findViewById<VideoPlayerView>(R.id.player).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoPlayerView>(R.id.player).resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player; any retry thread still waiting checks isDestroyed and sends no new
        // request.
        findViewById<VideoPlayerView>(R.id.player).destroy()
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_play_record_video
    }
}
