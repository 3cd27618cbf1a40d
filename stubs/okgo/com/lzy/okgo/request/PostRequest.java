// Stand-in for OkGo's PostRequest: the params become an OkHttp form body POSTed to the url. HTTP 404 and
// 5xx go to onError; any other reply goes through the callback's convertResponse (worker thread), then
// onSuccess, or onError when the call or the conversion throws.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value) {
        form.add(key, value);
        return this;
    }

    public void execute(AbsCallback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            OkGo.runOnMain(() -> callback.onError(Response.<T>error(false, null, null, e)));
            return;
        }
        OkGo.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.runOnMain(() -> callback.onError(Response.<T>error(false, call, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        response.close();
                        throw new IOException("HTTP " + code + " " + response.message());
                    }
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(false, call, response, t);
                }
                Response<T> r = result;
                OkGo.runOnMain(() -> {
                    if (r.getException() == null) callback.onSuccess(r);
                    else callback.onError(r);
                });
            }
        });
    }
}
