/*
 * Shows a dialog that cannot be cancelled and explains why a permission is needed. Subclasses
 * supply both button actions. Cancelling also stores the time and a flag in shared preferences
 * under perTime and isPerTime.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.utils.RxSPUtils;

/**
 * 描        述：权限触发弹窗
 */
public abstract class PermissionDialog extends AppCompatDialog {
    private String title;//权限名称
    private String content;//权限用途
    private TextView permiss_title;
    private TextView permiss_content;
    private TextView permiss_cancel;
    private TextView permiss_continue;

    public PermissionDialog(Context context, String title, String content) {
        // init runs inside this call, before title and content are set, so the texts are filled in
        // onStart rather than in init.
        this(context, 0);
        this.title = title;
        this.content = content;
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        setCancelable(false);
        setContentView(R.layout.dialog_permission_view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        permiss_title = findViewById(R.id.permiss_title);
        permiss_content = findViewById(R.id.permiss_content);
        permiss_cancel = findViewById(R.id.permiss_cancel);
        permiss_continue = findViewById(R.id.permiss_continue);
        permiss_cancel.setOnClickListener(v -> {
            PermissionDialog.this.dismiss();
            onCancelClick();
            RxSPUtils.putLong(getContext(), "perTime", System.currentTimeMillis());
            RxSPUtils.putBoolean(getContext(), "isPerTime", true);
        });
        // Continue does not dismiss; onViewClick must close the dialog itself when needed.
        permiss_continue.setOnClickListener(v -> {
            onViewClick();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        permiss_title.setText(String.format("MedLink云互动将使用\"%s\"", title));
        // Positional specifiers put content (%2$s) before title (%1$s) in the sentence.
        permiss_content.setText(String.format("为了您使用%2$s等服务，请允许MedLink云互动访问%1$s，你可以通过系统\"设置\"进行权限管理。", title, content));
    }

    /**
     * 点击取消之后，自带关闭弹窗功能
     */
    protected abstract void onCancelClick();

    protected abstract void onViewClick();
}
