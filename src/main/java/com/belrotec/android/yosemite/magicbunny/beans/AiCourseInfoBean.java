package com.belrotec.android.yosemite.magicbunny.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * Reply of the AI course info call: one course with the server time it was read at.
 */
public class AiCourseInfoBean extends ApiResult {
    private AiCourseInfo course_info;
    private long current_timestamp;

    public AiCourseInfo getCourse_info() {
        return course_info;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }
}
