package com.telvoto.baselibrary.network.api;

/**
 * 接口返回码
 */
public enum ErrorEnum {
    /** 顶层 code 成功 */
    SUCCESS_200(200),
    /** status 成功 */
    SUCCESS(1),
    /** 顶层 status：需要重新登录 */
    NEED_LOGIN(2);

    private final int code;

    ErrorEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
