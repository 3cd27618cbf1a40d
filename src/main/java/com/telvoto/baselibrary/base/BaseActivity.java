/*
 * Base for every screen. onCreate registers the activity in the shared Utils.mainActivity list and
 * with PushUtils, and lets the subclass vet the intent extras. It then inflates a common frame
 * (status bar spacer, hidden title bar, content area), puts the subclass layout inside it and
 * calls the init hooks in order. onResume moves the activity to the end of that list and onDestroy
 * removes it, so getCurrentActivity reads the most recently resumed live activity. It also
 * provides a reused wait dialog, a fast-click guard and keyboard hiding for registered inputs.
 */
package com.telvoto.baselibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.push.pushUtil.PushUtils;
import com.telvoto.baselibrary.utils.UITool;
import com.telvoto.baselibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：状态栏占位、标题栏（返回/标题/右侧按钮）、内容区、加载弹窗。
 * 标题栏在调用 setTitleText 或 setBackClickListener 之前不显示。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected View statusBar;
    protected View llRight;
    private View titleBar;
    private TextView tvTitle;
    private View.OnClickListener backClickListener;
    private Dialog loadPop;
    private long lastClickTime;
    private final List<EditText> edits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The list is shared by all activities and possibly other threads, so every read and write
        // here locks on the list itself.
        synchronized (Utils.mainActivity) {
            Utils.mainActivity.add(this);
        }
        PushUtils.getInstance().pushNewActivity(this);
        Bundle extras = getIntent().getExtras();
        // Missing extras arrive as an empty Bundle, so initArgs never gets null. Returning false
        // finishes the activity before any layout is set.
        if (!initArgs(extras == null ? new Bundle() : extras)) {
            finish();
            return;
        }
        // Runs before the frame is inflated, so statusBar, llRight and the title views are still
        // null inside it.
        beforInitview();
        setContentView(R.layout.base_activity);
        statusBar = findViewById(R.id.base_status_bar);
        // The spacer takes the real status bar height, so the content starts below the bar.
        statusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        titleBar = findViewById(R.id.base_title_bar);
        tvTitle = findViewById(R.id.base_tv_title);
        llRight = findViewById(R.id.base_ll_right);
        // A listener given to setBackClickListener replaces the default finish().
        findViewById(R.id.base_ll_back).setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onClick(v);
            } else {
                finish();
            }
        });
        // The subclass layout is attached directly inside base_content.
        LayoutInflater.from(this).inflate(getContentLayoutId(), findViewById(R.id.base_content), true);
        // These hooks run after every frame view is found, so subclasses can use statusBar,
        // llRight and their own views in any of them.
        initBefore();
        initWidget();
        initData();
    }

    protected abstract int getContentLayoutId();

    protected boolean initArgs(Bundle bundle) {
        return true;
    }

    protected void beforInitview() {
    }

    protected void initBefore() {
    }

    protected void initWidget() {
    }

    protected void initData() {
    }

    public View getStatusBar() {
        return statusBar;
    }

    public void setTitleText(String title) {
        titleBar.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        titleBar.setVisibility(View.VISIBLE);
        backClickListener = listener;
    }

    public void showLoadPop(boolean cancelable) {
        showLoadPop(cancelable, 0);
    }

    /**
     * @param colorRes 弹窗显示时导航栏的颜色，0 不改变
     */
    public void showLoadPop(boolean cancelable, int colorRes) {
        // Posted to the UI thread, so it can be called from any thread. A finishing or destroyed
        // activity shows nothing. A single dialog is created once and reused, with cancelable and
        // the navigation colour applied again on each call.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (loadPop == null) {
                loadPop = UITool.createWaitDialog(this, null);
            }
            loadPop.setCancelable(cancelable);
            if (colorRes != 0) {
                loadPop.getWindow().setNavigationBarColor(ContextCompat.getColor(this, colorRes));
            }
            if (!loadPop.isShowing()) {
                loadPop.show();
            }
        });
    }

    /** 可在任意线程调用 */
    public void hideLoadPop() {
        runOnUiThread(() -> {
            if (loadPop != null && loadPop.isShowing()) {
                loadPop.dismiss();
            }
        });
    }

    /** 两次点击间隔小于 500ms 时返回 true */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast because lastClickTime starts at 0. Example: clicks at 1000
        // ms and 1300 ms return false, then true. Every call resets the reference time, so clicks
        // 400 ms apart keep returning true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** 点击这些输入框以外的区域时收起软键盘 */
    public void addEdit(List<EditText> editTexts) {
        // Inputs are only added here; the list lives as long as the activity.
        edits.addAll(editTexts);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // Only a touch-down is checked, and only while a registered input holds focus. The raw
        // screen point is tested against the on-screen rectangle of each registered input.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focus != null && edits.contains(focus)) {
            Rect rect = new Rect();
            boolean inside = false;
            for (EditText edit : edits) {
                if (edit.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    inside = true;
                }
            }
            // A touch outside all of them hides the keyboard and clears focus. The event still
            // goes on to the normal dispatch below, so the touched view receives it too.
            if (!inside) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                focus.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (Utils.mainActivity) {
            // Removing and re-adding moves this activity to the end, keeping the list ordered by
            // most recent resume.
            Utils.mainActivity.remove(this);
            Utils.mainActivity.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed.
        if (loadPop != null && loadPop.isShowing()) {
            loadPop.dismiss();
        }
        synchronized (Utils.mainActivity) {
            Utils.mainActivity.remove(this);
        }
        super.onDestroy();
    }

    /** 当前最上层的页面，没有页面时为 null */
    public static Activity getCurrentActivity() {
        synchronized (Utils.mainActivity) {
            int size = Utils.mainActivity.size();
            // The last entry is the most recently created or resumed activity still alive.
            return size == 0 ? null : Utils.mainActivity.get(size - 1);
        }
    }

    public static void runActivity(Context context, Class<?> cls) {
        runActivity(context, cls, null);
    }

    public static void runActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting from a context that is not an activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
