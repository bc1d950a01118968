/*
 * Holds a timetable of MainCourseInfo items with a server timestamp and a prepare time, where the
 * JSON list arrives under course_list. A later response can be appended with addCourseInfoList or
 * can replace the list with updateCourseInfoList. Both take the new current_timestamp but keep
 * this object's prepare_time.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class MainCourseInfoListBean extends ApiResult {
    @SerializedName(value = "course_list")
    private List<MainCourseInfo> currentTimetable;
    private long current_timestamp;
    private long prepare_time;

    MainCourseInfoListBean() {
        // Starts with an empty, non-null list so merging can begin before any data is loaded.
        currentTimetable = new ArrayList<>();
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

    /**
     * 合并课表数据
     * @param bean 新的课表数据
     */
    public void addCourseInfoList(MainCourseInfoListBean bean) {
        // Appends in order and does not remove duplicates; the same item objects are added, not
        // copies.
        for (MainCourseInfo courseInfo : bean.getCurrentTimetable()) {
            currentTimetable.add(courseInfo);
        }
        this.current_timestamp = bean.current_timestamp;
    }

    /**
     * 覆盖课表数据
     * @param bean 新的课表数据
     */
    public void updateCourseInfoList(MainCourseInfoListBean bean) {
        // Clears first, so afterwards the list holds only the new bean's courses.
        this.currentTimetable.clear();
        addCourseInfoList(bean);
    }

}
