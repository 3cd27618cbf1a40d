/*
 * Shows toasts through the application context, so no activity is needed.
 */
package com.telvoto.baselibrary.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.telvoto.baselibrary.base.BaseApplication;

/**
 * Toast 提示，可在任意线程调用；空消息不提示。
 */
public class UIToast {

    public static void showMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the call re-posts itself to the main looper, so Toast is always
        // created and shown on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showMessage(msg));
        }
    }

    public static void showMessage(@StringRes int resId) {
        showMessage(BaseApplication.getInstance().getString(resId));
    }
}
