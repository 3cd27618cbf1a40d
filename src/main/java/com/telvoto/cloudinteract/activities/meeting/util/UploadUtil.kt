/*
 * Uploads a recorded meeting video and then registers it with the meeting server. First,
 * getCreateUploadVideo asks the server for a video id and upload credentials. Next, uploadByAli
 * hands the file and those credentials to the VOD upload client. When that upload succeeds,
 * pushVideoInfo posts the file details, and only after the server accepts them are the local
 * record and the file deleted. Every step reads the shared top-level context, so uploadFile must
 * set it before anything else runs.
 */
package com.telvoto.cloudinteract.activities.meeting.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.provider.Settings
import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.telvoto.baselibrary.data.Urls
import com.telvoto.baselibrary.database.RecordDatabaseHelper
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.TimeUtils
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.utils.aliupload.AliUploadInfo
import org.json.JSONObject
import java.io.File

/**
 * Shared Context that uploadFile sets and that the uploader constructor, pushVideoInfo and the
 * finish step read later; each new uploadFile call replaces it.
 */
var context: Context? = null
/**
 * One-shot flag: if it is true when uploadByAli ends, it is cleared and the context activity is
 * finished.
 */
var needFinishMeeting = false

/**
 * 上传文件
 * 1.将文件上传至阿里云点播，再将阿里云点播文件id上传至云互动
 */
fun uploadFile(file: File, roomId:String, contextFrom:Context, roomName:String) {
    context = contextFrom
    getCreateUploadVideo(file, roomId, roomName)
}

private fun getCreateUploadVideo(file: File, roomId: String, roomName: String) {
    // If Utils.getUid() returns an empty string, a fixed uid is used instead; pushVideoInfo uses
    // the same fallback.
    val ccmtvuid = Utils.getUid().ifEmpty { "10008594" }
    val meetingUrl = Urls.meetingUrl
    val json = JSONObject()
    json.put("act", "getCreateUploadVideo")
    json.put("ccmtvuid", ccmtvuid)
    json.put("title", file.name)
    json.put("filename", file.name)
    json.put("type", "video")
    OkGoUtils.post(meetingUrl, json.toString(), object : CommonStringCallback() {
        override fun onSuccess(result: String) {
            val responseJson = JSONObject(result)
            val data = responseJson.getJSONObject("data")
            // The reply nests its fields: the outer "data" object holds a "code", and code 1 means
            // the inner "data" object carries VideoId, UploadAddress and UploadAuth. Any other
            // code only shows "msg". A missing key makes org.json throw.
            if (data.getInt("code") == 1) {
                val jsonData = data.getJSONObject("data")
                val videoId = jsonData.getString("VideoId")
                val uploadAddress = jsonData.getString("UploadAddress")
                val uploadAuth = jsonData.getString("UploadAuth")
                val info = AliUploadInfo()
                info.cateid = 1000408813
                // uploadByAli adds a file only when this path is non-empty.
                info.filePath = file.path
                info.videoTitle = "云互动录屏文件上传"
                info.videoDescribe = "云互动用户${Utils.getUid()}上传"
                uploadByAli(file, uploadAuth, uploadAddress, info, videoId, roomId, roomName)
            } else {
                UIToast.showMessage(data.getString("msg"))
            }
        }
    })
}

// 通过阿里云点播上传文件，上传成功后提交视频信息
private fun uploadByAli(
    file: File,
    uploadAuth: String,
    uploadAddress: String,
    aliUploadInfo: AliUploadInfo,
    videoId: String,
    roomId: String,
    roomName: String
) {

    // A new client is created on each call from the shared context, so context must not be null
    // here.
    val uploader: VODUploadClient = VODUploadClientImpl(context)
    uploader.init(object : ResumableVODUploadCallback() {
        //上传凭证过期的回调
        override fun onUploadTokenExpired() {
            super.onUploadTokenExpired()
        }

        //上传文件结束后的最终回调
        override fun onUploadFinished(uploadFileInfo: UploadFileInfo?, result: VodUploadResult) {
            super.onUploadFinished(uploadFileInfo, result)
            LogUtil.e("videoId", result.videoid)
        }

        //上传文件出错
        override fun onUploadFailed(uploadFileInfo: UploadFileInfo?, code: String?, message: String?) {
            super.onUploadFailed(uploadFileInfo, code, message)
            UIToast.showMessage("上传失败了 : $message")
            LogUtil.e("AliUploadUtils", "上传失败了 $message code: $code info: $uploadFileInfo")
        }

        //上传进度回调。
        //单位是字节
        override fun onUploadProgress(uploadFileInfo: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
            super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize)
            // With totalSize 0 (an empty file) the float division logs NaN and the progress is 0.
            LogUtil.e("上传进度", (uploadedSize.toFloat() / totalSize * 100).toString() + "%")
            LogUtil.e("AliUploadUtils", "上传中：$uploadedSize   $totalSize")
        }

        //上传文件成功的回调
        override fun onUploadSucceed(info: UploadFileInfo) {
            super.onUploadSucceed(info)
            // Server registration happens only on success. On failure only a toast and a log
            // appear, so the local file and its record stay in place.
            pushVideoInfo(file, videoId, roomId, roomName)
        }


        //上传开始回调。在这个回调中将上传凭证设置到上传组件中
        override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
            super.onUploadStarted(uploadFileInfo)
            // 可以在此初始化上传凭证
            uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
        }

        //重试开始
        override fun onUploadRetry(code: String?, message: String?) {
            super.onUploadRetry(code, message)
        }

        //重试结束
        override fun onUploadRetryResume() {
            super.onUploadRetryResume()
        }
    })
    // If the path is empty, no file is added and start() is never called, so no callback fires and
    // pushVideoInfo never runs.
    if (aliUploadInfo.filePath.isNotEmpty()) {
        val filePath = aliUploadInfo.filePath
        val info = VodInfo()
        info.title = aliUploadInfo.videoTitle
        info.desc = aliUploadInfo.videoDescribe
        info.cateId = aliUploadInfo.cateid
        uploader.addFile(filePath, info)
        //模板组id
        uploader.setTemplateGroupId("5a1b791fe8ab197d6d38df3329331850")
        uploader.start()
    }

    // This check runs as soon as start() returns, while the upload carries on through the
    // callbacks above. Clearing the flag makes it act once, and the cast requires context to be an
    // Activity.
    if (needFinishMeeting) {
        needFinishMeeting = false
        (context as Activity).finish()
    }
}

/**
 * 上传至服务器
 */
@SuppressLint("HardwareIds")
internal fun pushVideoInfo(file: File, videoId: String, roomId: String, roomName: String) {
    // Converts bytes to megabytes, for example 1,572,864 bytes becomes 1.5.
    val convertSize = file.length() / 1024f / 1024f
    var fileSize = convertSize.toBigDecimal().toPlainString()
    // Cuts the text to at most two decimals without rounding. "2.3456" has its dot at index 1, so
    // it is cut at index 4 to give "2.34". "1.5" is cut at min(3, 4) and stays "1.5".
    fileSize = fileSize.subSequence(0, minOf(fileSize.length, fileSize.indexOf('.') + 3)).toString()
    val ccmtvuid = Utils.getUid().ifEmpty { "10008594" }
    val json = JSONObject()
    json.put("act", "saveAPPMeetingReplay")
    json.put("fileName", file.name)
    json.put("videoid", videoId)
    json.put("roomid", roomId)
    json.put("roomname", roomName)
    json.put("create_uid", ccmtvuid)
    json.put("ctime", TimeUtils.toCommitDate(file.lastModified()))
    json.put("fileSize", "${fileSize}MB")
    // The device id comes from ANDROID_ID and needs a non-null context.
    json.put("equipment_no", Settings.System.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID))
    OkGoUtils.post(Urls.meetingUrl, json.toString(), object : CommonStringCallback() {
        override fun onSuccess(result: String) {
            val data = JSONObject(result)
            val dataJson = data.getJSONObject("data")
            if (dataJson.getInt("code") == 1) {
                // 删除录屏记录
                val id = file.name
                // The record is keyed by the file name, so it is deleted before the file itself.
                RecordDatabaseHelper.deleteById(context!!, id)
                file.delete()
            } else {
                UIToast.showMessage(dataJson.getString("msg"))
            }
        }
    })
}
