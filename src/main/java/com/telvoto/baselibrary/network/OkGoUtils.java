/*
 * Sends a POST whose JSON body and a device and user check block are each Base64-encoded twice and
 * sent as the form fields data and datacheck. Any failure while building the request goes to the
 * callback's onError instead of being thrown.
 */
package com.telvoto.baselibrary.network;

import android.os.Build;

import com.telvoto.baselibrary.network.base64.Base64utils;
import com.telvoto.baselibrary.network.callback.CommonStringCallback;
import com.telvoto.baselibrary.utils.LogUtil;
import com.telvoto.baselibrary.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * okgo请求的封装
 * 网络请求返回依赖于{@link com.lzy.okgo.callback.AbsCallback}实现类
 */
public class OkGoUtils {

    public static void post(String url, String json, CommonStringCallback callback) {
        try {
            // Invalid JSON throws here and goes to the catch below, so no request is sent.
            JSONObject jsonObject = new JSONObject(json);

            JSONObject datacheck = new JSONObject();
            // Credentials are added only when logged in; device and version fields are always
            // sent.
            if (Utils.getIsLogin()) {
                datacheck.put("userAccount", Utils.getAccount());
                datacheck.put("password", Utils.getPassword());
                datacheck.put("mobphone", Utils.getPhone());
                datacheck.put("sourceflag", Utils.getLogin_type());
            }
            datacheck.put("version", Utils.versionName());
            datacheck.put("model", Build.BRAND + Build.MODEL);
            datacheck.put("systemversion", Build.VERSION.RELEASE);
            datacheck.put("source", "Android");
            LogUtil.e("接口数据上行", json);
            // Base64.DEFAULT inserts line breaks, so the first layer's newlines are encoded by the
            // second pass too.
            String datacheckValue = Base64utils.getBase64(Base64utils.getBase64(datacheck.toString()));
            String dataValue = Base64utils.getBase64(Base64utils.getBase64(jsonObject.toString()));
            LogUtil.e("接口数据上行加密", dataValue);
            OkGo.<String>post(url)
                    .params("data", dataValue)
                    .params("datacheck", datacheckValue)
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
            // The caller still hears of it, so its loading popup closes.
            callback.onError(Response.error(false, null, null, e));
        }
    }

}
