/*
 * Wraps a list of TopicClassBean entries on top of ApiResult. The list is reachable both as the
 * public data field and through its getter and setter.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class TopicClassListBean extends ApiResult {

    public List<TopicClassBean> data;

    public List<TopicClassBean> getData() {
        return data;
    }

    public void setData(List<TopicClassBean> data) {
        this.data = data;
    }
}
