// Stand-in for XPopup's BasePopupView: the popup inflates its layout into itself on first show and
// is shown in a full-screen translucent dialog window (dim behind it when hasShadowBg, an outside tap
// or back press dismisses it when allowed). Hooks run as onCreate, initPopupContent (first show only),
// then onShow (every show); onDismiss after each dismiss.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final int gravity;
    private boolean created;
    private Dialog dialog;
    private FrameLayout shade;

    BasePopupView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        setClickable(true);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    protected void initPopupContent() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
            initPopupContent();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            shade = new FrameLayout(getContext());
            int w = gravity == android.view.Gravity.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            shade.addView(this, new LayoutParams(w, LayoutParams.WRAP_CONTENT, gravity));
            shade.setOnClickListener(v -> {
                if (popupInfo.dismissOnTouchOutside) dismiss();
            });
            dialog.setContentView(shade, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialog.setOnDismissListener(d -> onDismiss());
        }
        shade.setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : 0);
        dialog.setCancelable(popupInfo.dismissOnBackPressed);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | (popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : 0));
        if (!dialog.isShowing()) {
            dialog.show();
            View edit = popupInfo.autoFocusEditText ? firstEdit(this) : null;
            if (edit != null) edit.requestFocus();
            // onShow runs right after the dialog appears, with no animation. XPopup calls onShow
            // only after its show animation ends.
            onShow();
        }
        return this;
    }

    /** May be called from any thread. */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        } else if (dialog != null && dialog.isShowing()) {
            // The popup closes at once, and onDismiss follows from the dialog's listener. XPopup
            // runs a dismiss animation first.
            dialog.dismiss();
        }
    }

    /** Dismisses and drops the window; a later show() builds a new one. */
    public void destroy() {
        dismiss();
        if (shade != null) shade.removeView(this);
        dialog = null;
        shade = null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(limit(widthSpec, popupInfo.maxWidth), limit(heightSpec, popupInfo.maxHeight));
    }

    private static int limit(int spec, int max) {
        int mode = MeasureSpec.getMode(spec);
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max)) return spec;
        return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
    }

    private static View firstEdit(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
