/*
 * Payload for a question-finish event carrying the course type, record and room ids, lul,
 * courseware version, question type and id, a count and a mode. Unlike the other review payloads,
 * it has no success or failure fields. All accessors read and write fields directly with no
 * checks.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordReviewQuestionFinish extends ActionRecordData {

    /**
     * message : ppt内全部问题都做完了
     */

    private int    course_type;
    private String record_id;
    private String room_id;
    private String lul;
    private String courseware_version;
    private int question_type;
    /**
     * An int defaulting to 0, while record_id and room_id are Strings defaulting to null.
     */
    private int  question_id;
    /**
     * Stored as given; nothing here computes it from the questions, and it is 0 when unset.
     */
    private int  count;
    private String mode;

    public int getCount() {
        return count;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getCourseware_version() {
        return courseware_version;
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

    public void setCount(int count) {
        this.count = count;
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
}
