/*
 * Callback variant that opens the current activity's load popup at construction, passing false;
 * convertResponse or onError closes it.
 */
package com.telvoto.baselibrary.network.callback;

import com.telvoto.baselibrary.base.BaseActivity;

public abstract class CommonStringLoadingCallback extends CommonStringCallback {
    public CommonStringLoadingCallback() {
        this(true);
    }

    public CommonStringLoadingCallback(boolean isShowToast) {
        super(isShowToast);
    }

    @Override
    public void showLoading() {
        ((BaseActivity) BaseActivity.getCurrentActivity()).showLoadPop(false);
    }
}
