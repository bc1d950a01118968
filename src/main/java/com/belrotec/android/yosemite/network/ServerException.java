/*
 * Unchecked exception built from an ApiResponse: the response's tips message becomes the exception
 * message, and its code is copied into a field.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;

/**
 * 接口返回了，但 code 不为 0。code 与提示文字取自返回内容。
 */
public class ServerException extends RuntimeException {
    public int code;

    public ServerException(ApiResponse response) {
        super(response.getTipsMessage());
        this.code = response.getCode();
    }
}
