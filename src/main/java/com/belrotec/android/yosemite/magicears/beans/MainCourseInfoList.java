/*
 * Holds a course list, a timestamp and a prepare time read from JSON by Gson, with "course_list"
 * filling currentTimetable. Merging copies courses and the timestamp from another instance, and
 * updateCourseInfoList clears first so it replaces instead of appending.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class MainCourseInfoList extends ApiResult {

    @SerializedName("course_list")
    private List<MainCourseInfo> currentTimetable = new ArrayList<>();
    private long current_timestamp;
    private long prepare_time;

    /**
     * Not public, so only code in this package can call it directly.
     */
    MainCourseInfoList() {}

    public void addCourseInfoList(MainCourseInfoList info) {
        for (MainCourseInfo courseInfo : info.getCurrentTimetable()) {
            currentTimetable.add(courseInfo);
        }
        // prepare_time is not copied, so after a merge or update it keeps this object's own value.
        this.current_timestamp = info.current_timestamp;
    }

    public List<MainCourseInfo> getCurrentTimetable() {
        return currentTimetable;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public long getPrepare_time() {
        return prepare_time;
    }

    public void updateCourseInfoList(MainCourseInfoList info) {
        currentTimetable.clear();
        addCourseInfoList(info);
    }
}
