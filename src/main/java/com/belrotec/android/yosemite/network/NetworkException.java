package com.belrotec.android.yosemite.network;

/**
 * BaseCallback 交给 onError 的错误，message 已是给用户看的文字；code 为 HTTP 状态码（没有时为 0）。
 */
public class NetworkException extends Exception {
    public final int code;

    public NetworkException(String message) {
        this(0, message);
    }

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }
}
