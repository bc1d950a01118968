package com.belrotec.android.yosemite.network;

import java.io.IOException;

/**
 * ResponseBodyConverter 遇到 code 不为 0 的返回时抛出，message 为 tips_message 的第一段。
 */
public class ApiException extends IOException {
    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
