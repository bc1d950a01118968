/*
 * Base for API result payloads; ApiResponse.getTipsMessage reads tips_message when result is one
 * of these subclasses.
 */
package com.belrotec.android.yosemite.models;

/**
 * result 的公共部分。接口失败时 tips_message 是给用户看的提示。
 */
public class ApiResult {
    private String tips_message;

    public String getTips_message() {
        return tips_message;
    }

    public void setTips_message(String tips_message) {
        this.tips_message = tips_message;
    }
}
