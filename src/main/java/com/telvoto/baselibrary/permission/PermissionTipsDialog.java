/*
 * Builder collects the activity, title, content and an optional confirm label, then builder()
 * creates the dialog from them. Confirm, the cancel button and any cancellation of the dialog all
 * go through report. report passes the code to the listener, or just dismisses when no listener is
 * set.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.telvoto.baselibrary.R;

/**
 * 权限被拒后的提示框。确认（去设置）回调 124，取消回调 125。
 */
public class PermissionTipsDialog extends Dialog {

    public interface OnClickListener {
        void onClick(int code);
    }

    static final int CODE_CONFIRM = 124;
    private static final int CODE_CANCEL = 125;

    private OnClickListener clickListener;

    private PermissionTipsDialog(Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_permission_tips);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.base_tv_tips_title)).setText(builder.title);
        ((TextView) findViewById(R.id.base_tv_tips_content)).setText(builder.content);
        TextView confirm = findViewById(R.id.base_tv_tips_confirm);
        // Without addConfirm, the label from the layout stays.
        if (builder.confirm != null) {
            confirm.setText(builder.confirm);
        }
        confirm.setOnClickListener(v -> report(CODE_CONFIRM));
        findViewById(R.id.base_tv_tips_cancel).setOnClickListener(v -> report(CODE_CANCEL));
        setOnCancelListener(d -> report(CODE_CANCEL));
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * With a listener set, the dialog is not dismissed here, so the listener has to dismiss it.
     */
    private void report(int code) {
        if (clickListener != null) {
            clickListener.onClick(code);
        } else {
            dismiss();
        }
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;
        private String confirm;

        public Builder init(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder addTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addContent(String content) {
            this.content = content;
            return this;
        }

        public Builder addConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        /**
         * init must be called before this, because the activity becomes the dialog's context.
         */
        public PermissionTipsDialog builder() {
            return new PermissionTipsDialog(this);
        }
    }
}
