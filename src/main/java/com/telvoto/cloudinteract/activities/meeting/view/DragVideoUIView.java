/*
 * Lets the user drag the video view and, on release, animates it back inside the screen.
 * Touch-down records the touch point, and each move lays the view out again, shifted by the offset
 * from that point. Release tests each edge against a 15 dp side margin and a vertical band that
 * starts below the status bar. Out-of-bounds edges are corrected with 300 ms animations, and
 * checkY or checkX then fixes the other axis. The context must be an Activity, because the screen
 * size lookups cast it.
 */
package com.telvoto.cloudinteract.activities.meeting.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qualerex.cloudroomvideosdk.VideoUIView;
import com.gyf.immersionbar.ImmersionBar;
import com.telvoto.baselibrary.utils.LogUtil;
import com.telvoto.baselibrary.utils.Utils;

public class DragVideoUIView extends VideoUIView {

    /**
     * Down-point in view-local coordinates. It is not refreshed during moves: the view follows the
     * finger, so the finger's local point stays about the same.
     */
    private int lastX, lastY;
    private final int errorDistance = 5;
    private Context context;

    public DragVideoUIView(Context context) {
        super(context);
        this.context = context;
    }

    public DragVideoUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragVideoUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public DragVideoUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int  x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                    // For example, if the finger moves 10 px right, the local x reads lastX + 10.
                    // The view shifts 10 px, and the next event again measures against lastX.
                    int offsetX = x - lastX;
                    int offsetY = y - lastY;
                    LogUtil.e("dragVideo", "left:" + (getLeft()) + ",top:" + (getTop() + offsetY) + ",right:" + (getRight() + offsetX) + ",bottom:" + (getBottom() + offsetY) + "，屏幕宽度" + Utils.getScreenWidth((Activity) context) + ",15dp:" + Utils.dp2px(context, 15));
                    layout(getLeft() + offsetX, getTop() + offsetY, getRight() + offsetX, getBottom() + offsetY);
                break;
            case MotionEvent.ACTION_UP:
                // 处理拖到屏幕边上位置
                if (getLeft() < Utils.dp2px(context, 15)) {
                    animatorBackToSideX(getLeft(), Utils.dp2px(context, 15));
                    checkY();
                }
                if (getRight() > Utils.getScreenWidth((Activity) context) - Utils.dp2px(context, 15)) {
                    // For example, with a 1080 px screen, a 40 px margin and a 300 px layout
                    // width, a right edge past 1040 moves the left edge to 1080 - 40 - 300 = 740.
                    animatorBackToSideX(getLeft(), Utils.getScreenWidth((Activity) context) - Utils.dp2px(context, 15) - getLayoutParams().width);
                    checkY();
                }
                if (getTop() < ImmersionBar.getStatusBarHeight((Activity) context)) {
                    animatorBackToSideY(getTop(), ImmersionBar.getStatusBarHeight((Activity) context));
                    checkX();
                }
                // The bottom may extend up to the status bar height plus the reported screen
                // height. Past that, the top is set so the view ends exactly there.
                if (getBottom() > ImmersionBar.getStatusBarHeight((Activity) context) + Utils.getScreenHeight((Activity) context)) {
                    animatorBackToSideY(getTop(), ImmersionBar.getStatusBarHeight((Activity) context) + Utils.getScreenHeight(((Activity)context)) - getLayoutParams().height);
                    checkX();
                }
                break;
            default:
                break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps move and up events coming
        // to this view. It also skips the base class's touch handling.
        return true;
    }

    /**
     * Applies the same vertical bounds as the release checks, after a horizontal correction has
     * started.
     */
    private void checkY() {
        if (getTop() < ImmersionBar.getStatusBarHeight((Activity) context)) {
            animatorBackToSideY(getTop(), ImmersionBar.getStatusBarHeight((Activity) context));
        }
        if (getBottom() > ImmersionBar.getStatusBarHeight((Activity) context) + Utils.getScreenHeight((Activity) context)) {
            animatorBackToSideY(getTop(), ImmersionBar.getStatusBarHeight((Activity) context) + Utils.getScreenHeight(((Activity)context)) - getLayoutParams().height);
        }
    }

    private void checkX() {
        if (getLeft() < Utils.dp2px(context, 15)) {
            animatorBackToSideX(getLeft(), Utils.dp2px(context, 15));
        }
        if (getRight() > Utils.getScreenWidth((Activity) context) - Utils.dp2px(context, 15)) {
            animatorBackToSideX(getLeft(), Utils.getScreenWidth((Activity) context) - Utils.dp2px(context, 15) - getLayoutParams().width);
        }
    }

    /**
     * 执行回弹动画
     */
    private void animatorBackToSideX(int from, int to) {
        // The right edge is the left edge plus the layout params width, so that width must be a
        // pixel size for the view to keep its size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(animation -> {
            int curX = (int) animation.getAnimatedValue();
            // Top and bottom are read live on each frame, so a vertical animation running at the
            // same time is not undone.
            layout(curX, getTop(), curX + getLayoutParams().width,
                    getBottom());
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void animatorBackToSideY(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(animation -> {
            int curY = (int) animation.getAnimatedValue();
            // Left and right are read live, mirroring the horizontal animator.
            layout(getLeft(), curY, getRight(), curY + getLayoutParams().height);
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
