/*
 * An AbsCallBack base for permanent denials: the dialog's confirm code opens the app's permission
 * settings, any other code leaves the activity open, and onCancel does nothing.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;

import com.hjq.permissions.XXPermissions;

/**
 * @description：弹框返回时，不执行关闭当前页面操作
 */
public abstract class PermissionWithOutFinishCallBack implements AbsCallBack{
    private Activity mContext;

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    //点击弹框返回时不关闭当前页面
    @Override
    public void onFailed(int code) {
        if (code == PermissionTipsDialog.CODE_CONFIRM) {
            XXPermissions.startPermissionActivity(mContext);
        }
    }

    @Override
    public void onCancel() {

    }
}
