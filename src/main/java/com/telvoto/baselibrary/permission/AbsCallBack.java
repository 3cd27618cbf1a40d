/*
 * Receives the outcome of a permission request: success, failure with a dialog code, or cancel.
 */
package com.telvoto.baselibrary.permission;

public interface AbsCallBack {
    /**
     * 请求权限成功
     */
    void onSuccess();
    /**
     * 请求权限失败
     */
    void onFailed(int code);

    void onCancel();
}
