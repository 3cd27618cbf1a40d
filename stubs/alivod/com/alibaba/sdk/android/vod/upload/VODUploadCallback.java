// Stand-in for Aliyun VOD upload's callback; every event is a no-op unless overridden.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

public abstract class VODUploadCallback {
    public void onUploadStarted(UploadFileInfo info) { }
    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) { }
    public void onUploadSucceed(UploadFileInfo info) { }
    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) { }
    public void onUploadFailed(UploadFileInfo info, String code, String message) { }
    /** Never sent here: the stand-in's auth does not expire. */
    public void onUploadTokenExpired() { }
    /** Never sent here: a failed upload is not retried. */
    public void onUploadRetry(String code, String message) { }
    /** Never sent here: a failed upload is not retried. */
    public void onUploadRetryResume() { }
}
