/*
 * Payload for the start of a preview session holding a course type, a lul string and a courseware
 * version, the same three field names that open ActionRecordPreviewEnd; unset values stay 0 or
 * null.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordPreviewStart extends ActionRecordData {

    /**
     * message : 试听上课开始
     */

    private int    course_type;
    private String lul;
    private String courseware_version;

    public int getCourse_type() {
        return course_type;
    }

    public String getCourseware_version() {
        return courseware_version;
    }

    public String getLul() {
        return lul;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setCourseware_version(String courseware_version) {
        this.courseware_version = courseware_version;
    }

    public void setLul(String lul) {
        this.lul = lul;
    }
}
