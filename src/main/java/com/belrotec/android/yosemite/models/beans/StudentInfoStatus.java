/*
 * One student's entry in a classroom status reply. It has plain id, name, position and presence
 * fields. The pen, audio and video switches, the trophy count and the video rectangle come in
 * ClassroomStatus value wrappers.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 课堂状态里的一个学生。index 小于 0 表示不在台上。
 */
public class StudentInfoStatus {
    private int studentId;
    private String studentName;
    /**
     * A missing index reads as 0 and so counts as on stage at position 0, since only negative
     * values mean off stage.
     */
    private int index;
    private boolean online;
    private boolean violationVideo;
    /**
     * Each wrapper is null when its field is absent, so check it before calling isValue or
     * getValue.
     */
    private ClassroomStatus.BooleanValue penEnable;
    private ClassroomStatus.IntValue trophy;
    private ClassroomStatus.BooleanValue audioEnable;
    private ClassroomStatus.BooleanValue videoEnable;
    /**
     * getValue() gives an IncourseRect in dp.
     */
    private ClassroomStatus.RectValue videoPos;

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    /**
     * The only setter here, so the name is the one field that can be replaced after the reply is
     * read.
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isViolationVideo() {
        return violationVideo;
    }

    public ClassroomStatus.BooleanValue getPenEnable() {
        return penEnable;
    }

    public ClassroomStatus.IntValue getTrophy() {
        return trophy;
    }

    public ClassroomStatus.BooleanValue getAudioEnable() {
        return audioEnable;
    }

    public ClassroomStatus.BooleanValue getVideoEnable() {
        return videoEnable;
    }

    public ClassroomStatus.RectValue getVideoPos() {
        return videoPos;
    }
}
