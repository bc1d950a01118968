/*
 * Payload for the end of a review, with the same eleven fields as ActionRecordReviewAnswerError.
 * These cover the course type, record and room ids, lul, courseware version, question type and id,
 * mode, and a success flag with failure type and reason. Fields are plain values behind direct
 * accessors with no validation, so unset Strings are null and unset ints are 0.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordReviewEnd extends ActionRecordData {

    /**
     * message : Review结束
     */

    private int    course_type;
    private String record_id;
    private String room_id;
    private String lul;
    private String courseware_version;
    /**
     * question_type and question_id are ints, so an end record with neither set reports both as 0.
     */
    private int question_type;
    private int  question_id;
    private String       mode;
    /**
     * Defaults to false, so success must be set explicitly for a successful end.
     */
    private boolean success;
    /**
     * Independent of success; setting success to true does not clear a reason left from earlier.
     */
    private String  fail_reason_type;
    private String  fail_reason;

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

    public String getMode() {
        return mode;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getRoom_id() {
        return room_id;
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

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
