// Stand-in for OkGo's Response: the converted body, or the exception that ended the request.
package com.lzy.okgo.model;

/**
 * error() keeps only the exception; OkGo's Response also keeps the cache flag, call and raw reply.
 */
public class Response<T> {
    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> r = new Response<>();
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(boolean isFromCache, okhttp3.Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        Response<T> r = new Response<>();
        r.exception = exception;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception == null ? "Response{body=" + body + "}" : "Response{exception=" + exception + "}";
    }
}
