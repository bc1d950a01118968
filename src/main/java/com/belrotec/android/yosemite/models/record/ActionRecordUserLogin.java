/*
 * Payload reporting a login check result as a success flag with failure type and reason strings.
 */
package com.belrotec.android.yosemite.models.record;

import com.google.gson.annotations.SerializedName;

public class ActionRecordUserLogin extends ActionRecordData {

    /**
     * message : 登录校验结果
     */
    private boolean success;
    /**
     * SerializedName maps the camel-case Java fields to the snake_case keys fail_reason_type and
     * fail_reason, matching the field names other payloads here use directly.
     */
    @SerializedName("fail_reason_type")
    private String  failReasonType;
    @SerializedName("fail_reason")
    private String  failReason;

    public String getFailReason() {
        return failReason;
    }

    public String getFailReasonType() {
        return failReasonType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setFailReasonType(String failReasonType) {
        this.failReasonType = failReasonType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
