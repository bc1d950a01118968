/*
 * Payload for the end of a preview session. It holds the course type, lul and courseware version
 * also found in ActionRecordPreviewStart, plus a question type, a success flag with failure type
 * and reason strings, and two prepare integers. All fields are plain values with direct accessors
 * and no checks.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordPreviewEnd extends ActionRecordData {

    /**
     * message : 试听上课结束
     */

    private int    course_type;
    private String lul;
    private String courseware_version;
    private int    question_type;
    /**
     * Defaults to false, so a record whose setSuccess is never called reads as failed.
     */
    private boolean success;
    /**
     * Kept separately from success; nothing clears these when success is true, so a reused object
     * can carry a stale reason.
     */
    private String  fail_reason_type;
    private String  fail_reason;
    /**
     * Both default to 0, which cannot be told apart from an explicit 0.
     */
    private int prepare_map_id;
    private int prepare_index;

    public int getCourse_type() {
        return course_type;
    }

    public String getCourseware_version() {
        return courseware_version;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public String getFail_reason_type() {
        return fail_reason_type;
    }

    public String getLul() {
        return lul;
    }

    public int getPrepare_index() {
        return prepare_index;
    }

    public int getPrepare_map_id() {
        return prepare_map_id;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setCourseware_version(String courseware_version) {
        this.courseware_version = courseware_version;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public void setFail_reason_type(String fail_reason_type) {
        this.fail_reason_type = fail_reason_type;
    }

    public void setLul(String lul) {
        this.lul = lul;
    }

    public void setPrepare_index(int prepare_index) {
        this.prepare_index = prepare_index;
    }

    public void setPrepare_map_id(int prepare_map_id) {
        this.prepare_map_id = prepare_map_id;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
