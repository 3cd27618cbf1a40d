/*
 * Filters touch events before the swipe list sees them. A down event records the starting point. A
 * move reaches the list only once it lies more than 40 dp horizontally from that point, and it
 * then also asks the parents to stop intercepting. Down, up and other events always pass through
 * unchanged.
 */
package com.telvoto.cloudinteract.activities.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvoto.baselibrary.utils.Utils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MySwipeRecyclerView extends SwipeRecyclerView {

    public MySwipeRecyclerView(Context context) {
        super(context);
    }

    public MySwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 触屏监听slide
    float posX = 0;
    float posY = 0;
    float curPosX = 0;
    float curPosY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                posX = ev.getX();
                posY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curPosX = ev.getX();
                curPosY = ev.getY();
                // A move with no horizontal change, or within 40 dp of the down point, returns
                // false without reaching super, so the list neither scrolls nor swipes. The
                // vertical position is stored but never compared.
                if(curPosX -posX == 0){
                    return false;
                } else if(Math.abs(curPosX -posX) > Utils.dp2px(getContext(), 40)){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }else{
                    return false;
                }
        }
        return super.dispatchTouchEvent(ev);////返回父类当前状态
    }
}
