/*
 * An AbsCallBack base for permanent denials: the dialog's confirm code opens the app's permission
 * settings, any other code finishes the activity, and onCancel does nothing.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;

import com.hjq.permissions.XXPermissions;

/**
 * @description：弹框返回时，执行关闭当前页面操作
 */
public abstract class PermissionCallBack implements AbsCallBack{
    private Activity mContext;

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onFailed(int code) {
        if (code == PermissionTipsDialog.CODE_CONFIRM) {
            XXPermissions.startPermissionActivity(mContext);
        } else {
            mContext.finish();
        }
    }

    @Override
    public void onCancel() {

    }
}
