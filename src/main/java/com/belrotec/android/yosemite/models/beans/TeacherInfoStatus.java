/*
 * The teacher's entry in a classroom status reply, with audio, video and video position in the
 * same value wrappers that students use.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 课堂状态里的老师
 */
public class TeacherInfoStatus {
    private int teacherId;
    private String teacherName;
    private int index;
    private boolean online;
    /**
     * Has the only setter in this class, so classOver can be changed after the reply is read.
     */
    private boolean classOver;
    /**
     * These wrappers stay null when absent from the reply; check them before reading the value.
     */
    private ClassroomStatus.BooleanValue audioEnable;
    private ClassroomStatus.BooleanValue videoEnable;
    private ClassroomStatus.RectValue videoPos;

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isClassOver() {
        return classOver;
    }

    public void setClassOver(boolean classOver) {
        this.classOver = classOver;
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
