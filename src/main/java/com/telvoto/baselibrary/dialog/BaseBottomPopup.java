/*
 * Lets a bottom popup be built from any layout resource: the id given to the constructor is stored
 * and handed back to XPopup as the content layout.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 描        述：底部弹出框基类
 */

public class BaseBottomPopup extends BottomPopupView {
    private int layId;
    private Context context;

    public BaseBottomPopup(Context context, int layId) {
        super(context);
        this.context = context;
        this.layId = layId;
    }

    @Override
    protected int getImplLayoutId() {
        return layId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

    }

    public void setTipVisible(boolean visible, String text) {

    }

    public void notifyViewChanged() {

    }

}
