/*
 * Centre popup whose content layout is the resource id passed in; the id is final, so an instance
 * always shows that layout.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 描        述：居中部弹出框基类
 */

public class BaseCenterPop extends CenterPopupView {
    private final int layId;
    private Context mContext;

    public BaseCenterPop(Context context, int layId) {
        super(context);
        this.layId = layId;
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return layId;
    }

}
