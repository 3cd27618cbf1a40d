/*
 * Adapts OkGo string responses from a server that Base64-encodes JSON twice. convertResponse runs
 * off the UI thread and decodes the body. It then either returns the still-encoded text or throws
 * with the decoded JSON as its message. OkGo then calls onSuccess, which decodes again for the
 * abstract onSuccess(String), or onError, which closes the loading popup and turns the failure
 * into a toast. Both constructors call showLoading, and the popup it opens is closed on those
 * paths.
 */
package com.telvoto.baselibrary.network.callback;

import android.accounts.NetworkErrorException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telvoto.baselibrary.base.BaseActivity;
import com.telvoto.baselibrary.base.BaseApplication;
import com.telvoto.baselibrary.network.api.ErrorEnum;
import com.telvoto.baselibrary.network.base64.Base64utils;
import com.telvoto.baselibrary.toast.UIToast;
import com.telvoto.baselibrary.utils.LogUtil;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.lang.R;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import java.net.ConnectException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求返回回调，响应经{@link StringConvert}读取后做Base64解码及状态校验
 */
public abstract class CommonStringCallback extends AbsCallback<String> {

    private StringConvert convert;                                //网络数据解析操作类
    /**
     * Governs only server-message toasts; the network and connection toasts in onError appear
     * regardless.
     */
    private boolean isShowToast = true;                     //是否显示Toast框

    /**
     * showLoading runs during construction, before subclass fields are set, so overrides must not
     * depend on them.
     */
    public CommonStringCallback() {
        convert = new StringConvert();
        showLoading();
    }

    /**
     * 带参构造
     *
     * @param isShowToast
     */
    public CommonStringCallback(boolean isShowToast) {
        convert = new StringConvert();
        this.isShowToast = isShowToast;
        showLoading();
    }

    public void showLoading() {

    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        // The body is the encoded text returned by convertResponse, so it is decoded twice again
        // here.
        onSuccess(Base64utils.getFromBase64(Base64utils.getFromBase64(response.body())));
    }

    protected abstract void onSuccess(String result);

    @Override
    public String convertResponse(Response outResponse) throws Throwable {
        ((BaseActivity) BaseActivity.getCurrentActivity()).hideLoadPop();
        //该方法是子线程处理，不能做ui相关的工作
        String s = convert.convertResponse(outResponse);
        outResponse.close();
        String fromBase64 = Base64utils.getFromBase64(Base64utils.getFromBase64(s));

        JSONObject jsonObject = new JSONObject(fromBase64);
        LogUtil.e("接口数据下行", fromBase64);
        // Success rules: with code present, code must equal SUCCESS_200 and data must be absent,
        // lack status, or have status equal to SUCCESS; without code, status must equal SUCCESS.
        // For example, code SUCCESS_200 with a data status other than SUCCESS falls through to the
        // throw.
        if (jsonObject.has("code")) {
            if (jsonObject.getInt("code") == ErrorEnum.SUCCESS_200.getCode()) {
                if (jsonObject.has("data")) {
                    if (!jsonObject.getJSONObject("data").has("status")) {
                        return s;
                    }
                    if (jsonObject.getJSONObject("data").getInt("status") == ErrorEnum.SUCCESS.getCode()) {
                        return s;
                    }
                } else {
                    return s;
                }
            }
        } else if (jsonObject.has("status")) {
            if (jsonObject.getInt("status") == ErrorEnum.SUCCESS.getCode()) {
                return s;
            }
        }
        // Bodies with neither code nor status, or that fail the checks, end here; onError later
        // parses this message.
        throw new IllegalStateException(fromBase64);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        super.onError(response);
        BaseActivity currentActivity = (BaseActivity) BaseActivity.getCurrentActivity();
        currentActivity.hideLoadPop();
        //该方法是网络请求异常被调用，可根据具体异常分析异常类型
        //该方法是UI线程
        if (!Utils.isNetWorkAvailable(BaseApplication.getInstance())) {
            UIToast.showMessage(R.string.api_error_network_exception);
            return;
        }
        if (response.getException() instanceof NetworkErrorException) {
            UIToast.showMessage(R.string.api_error_network_exception);
            return;
        }
        if (response.getException() instanceof ConnectException) {
            UIToast.showMessage(R.string.api_error_server_exception);
            return;
        }
        if (!isShowToast) {
            return;
        }
        try {
            // Messages that are not JSON object text, such as most transport exceptions or a null
            // message, land in the catch and show the generic server error.
            JSONObject jsonObject = new JSONObject(response.getException().getMessage());
            if (jsonObject.has("code")) {
                if (jsonObject.getInt("code") == ErrorEnum.SUCCESS_200.getCode()) {
                    if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("status")) {
                        showMessage(jsonObject.getJSONObject("data"));
                        return;
                    }
                }
                showMessage(jsonObject);
            } else {
                // For NEED_LOGIN the login screen opens and showMessage still runs, so a server
                // message may be shown as well.
                if (jsonObject.has("status") && jsonObject.getInt("status") == ErrorEnum.NEED_LOGIN.getCode()) {
                    UIToast.showMessage("需要重新登陆");
                    ARouter.getInstance().build("/account/LoginActivity").navigation(currentActivity);
                }
                showMessage(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIToast.showMessage(R.string.api_error_server_exception);
            return;
        }

    }

    /**
     * Shows the first of msg, message and errorMessage that is present; only the errorMessage for
     * wrong account info also routes to login.
     */
    public void showMessage(JSONObject jsonObject) throws Exception {
        BaseActivity currentActivity = (BaseActivity) BaseActivity.getCurrentActivity();
        //Toast提示
        if (jsonObject.has("msg")) {
            UIToast.showMessage(jsonObject.getString("msg"));
        } else if (jsonObject.has("message")) {
            UIToast.showMessage(jsonObject.getString("message"));
        } else if (jsonObject.has("errorMessage")) {
            UIToast.showMessage(jsonObject.getString("errorMessage"));
            if ("账号信息错误，请重新登录".equals(jsonObject.getString("errorMessage"))) {
                ARouter.getInstance().build("/account/LoginActivity").navigation(currentActivity);
            }
        }
    }

}
