/*
 * Holds a course list and a timestamp read from JSON by Gson, with "course_list" filling
 * currentTimetable. addCourseInfoList appends another instance's courses, and updateCourseInfoList
 * clears first so the list is replaced.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class AiCourseInfoList extends ApiResult {
    @SerializedName("course_list")
    private List<AiCourseInfo> currentTimetable = new ArrayList<>();
    private long current_timestamp;

    /**
     * Not public, so only code in this package can call it directly.
     */
    AiCourseInfoList() {}

    public void addCourseInfoList(AiCourseInfoList info) {
        for (AiCourseInfo courseInfo : info.getCurrentTimetable()) {
            currentTimetable.add(courseInfo);
        }
        // The timestamp is overwritten rather than compared, so the most recently merged list's
        // value wins.
        this.current_timestamp = info.current_timestamp;
    }

    public List<AiCourseInfo> getCurrentTimetable() {
        return currentTimetable;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public void updateCourseInfoList(AiCourseInfoList info) {
        currentTimetable.clear();
        addCourseInfoList(info);
    }
}
