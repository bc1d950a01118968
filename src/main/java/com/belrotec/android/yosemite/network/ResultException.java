/*
 * Exception with public, assignable code and message fields; getMessage returns the message field
 * rather than the cause's text, so it is null until set.
 */
package com.belrotec.android.yosemite.network;

/**
 * NetworkErrorHandler 转换后的异常：code 为服务器的 code 或本地错误码，message 为给用户看的文字。
 */
public class ResultException extends Exception {
    public int code;
    public String message;

    public ResultException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
