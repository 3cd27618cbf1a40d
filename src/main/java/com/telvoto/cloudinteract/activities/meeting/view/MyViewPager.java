/*
 * A ViewPager whose swiping stays off until setScrollable(true) is called. While it is off, both
 * touch hooks return false, so the pager neither steals touches from its children nor handles its
 * own. Page changes are then left to code.
 */
package com.telvoto.cloudinteract.activities.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    private boolean isScroll = false;//默认不允许滑动

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return isScroll;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return isScroll;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
