/*
 * Common analytics payload fields, written under the snake_case JSON names set by the
 * SerializedName annotations.
 */
package com.belrotec.android.yosemite.models.record;

import com.google.gson.annotations.SerializedName;

/**
 * 埋点 data 的公共字段，RecordManager 在发送前写入。各事件的子类再加上自己的字段。
 */
public class ActionRecordData {
    @SerializedName("user_id")
    private int    userId;
    @SerializedName("download_channel")
    private String downloadChannel;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }
}
