/*
 * Creates loading dialogs and declares a two-button confirm callback. One waiting dialog is
 * tracked in processDialog: showProcessDialog replaces the reference and hideProcessDialog
 * dismisses and clears it.
 */
package com.telvoto.baselibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telvoto.baselibrary.R;

public class UITool {

    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    private static Dialog processDialog;

    /** 显示等待框，返回键可关闭 */
    public static void showProcessDialog(Context context, String msg) {
        // The field holds only the latest dialog, so each show is meant to be paired with one
        // hideProcessDialog.
        processDialog = createWaitDialog(context, msg);
        processDialog.setCancelable(true);
        processDialog.show();
    }

    /** 关闭 showProcessDialog 显示的等待框 */
    public static void hideProcessDialog() {
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    /** 居中的等待框（未显示），msg 为 null 时显示默认文字 */
    public static Dialog createWaitDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_dialog_loading);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        if (msg != null) {
            ((TextView) dialog.findViewById(R.id.base_tv_loading)).setText(msg);
        }
        return dialog;
    }
}
