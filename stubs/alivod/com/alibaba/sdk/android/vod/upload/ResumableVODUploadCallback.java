// Stand-in for Aliyun VOD upload's ResumableVODUploadCallback (same events as VODUploadCallback).
package com.alibaba.sdk.android.vod.upload;

public abstract class ResumableVODUploadCallback extends VODUploadCallback {
}
