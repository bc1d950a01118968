/*
 * Payload for the start of a review carrying a course type, lul, a duration, a room id, a mode and
 * a success flag with failure type and reason. Unlike the other review payloads here, it has no
 * record_id, question or courseware fields.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordReviewStart extends ActionRecordData {

    /**
     * message : Review开始
     */

    private int          course_type;
    private String       lul;
    /**
     * Plain int with no unit fixed here; 0 when unset.
     */
    private int          duration;
    private String       room_id;
    private String       mode;
    /**
     * Defaults to false, and the failure strings beside it are not cleared when it is set to true.
     */
    private boolean      success;
    private String       fail_reason_type;
    private String       fail_reason;

    public int getCourse_type() {
        return course_type;
    }

    public int getDuration() {
        return duration;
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

    public String getRoom_id() {
        return room_id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
