/*
 * Same as the loading variant but passes true to showLoadPop; convertResponse or onError closes
 * the popup as in the base class.
 */
package com.telvoto.baselibrary.network.callback;

import com.telvoto.baselibrary.base.BaseActivity;

public abstract class CommonStringLoadingCancelCallback extends CommonStringCallback {
    public CommonStringLoadingCancelCallback() {
        this(true);
    }

    public CommonStringLoadingCancelCallback(boolean isShowToast) {
        super(isShowToast);
    }

    @Override
    public void showLoading() {
        ((BaseActivity) BaseActivity.getCurrentActivity()).showLoadPop(true);
    }
}
