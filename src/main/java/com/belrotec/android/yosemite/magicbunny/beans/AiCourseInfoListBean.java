package com.belrotec.android.yosemite.magicbunny.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the AI course list. Its rows are mixed items (course, WeChat, promote, demo class),
 * which BaseItemBeanDeserializer builds by their type.
 */
public class AiCourseInfoListBean extends ApiResult {
    @SerializedName("course_list")
    private List<BaseItemBean> currentTimetable = new ArrayList<>();
    private long current_timestamp;
    private boolean last_page_flag;

    public List<BaseItemBean> getCurrentTimetable() {
        return currentTimetable;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public boolean getLast_page_flag() {
        return last_page_flag;
    }
}
