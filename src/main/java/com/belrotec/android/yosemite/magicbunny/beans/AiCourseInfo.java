package com.belrotec.android.yosemite.magicbunny.beans;

import android.text.TextUtils;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * One AI course: the list row, the course page and the join flow all read it. clul is the
 * courseware key that the join flow sets once it knows type, level, unit and lesson.
 */
public class AiCourseInfo extends ApiResult {
    private int         id;                 // 课程id
    private int         course_type;        // 课程类型
    private int         level;              // 课程level
    private int         unit;               // 课程unit
    private int         lesson;             // 课程lesson
    private String      topic;              // 课程topic
    private String      picture;            // 课程封面
    private String      teacher_name;       // 老师姓名
    private String      teacher_pic_url;    // 老师头像
    private int         course_status;      // 课程状态，0-未上课
    private int         review_status;      // 复习状态，0-未复习
    private String      report;             // 课后报告
    private String      clul;               // 课件标识

    public int getId() {
        return id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public String getTopic() {
        return topic;
    }

    public String getPicture() {
        return picture;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_pic_url() {
        return teacher_pic_url;
    }

    public int getCourse_status() {
        return course_status;
    }

    public int getReview_status() {
        return review_status;
    }

    public String getReport() {
        return report;
    }

    /**
     * 课后报告是否已生成
     */
    public boolean reportReady() {
        return !TextUtils.isEmpty(report);
    }

    public String getClul() {
        return clul;
    }

    public void setClul(String clul) {
        this.clul = clul;
    }

    /**
     * Takes the server's fields in place, so every holder of this object sees the new state. The
     * courseware key is kept.
     */
    public void updateCourseInfo(AiCourseInfo info) {
        if (info == null) {
            return;
        }
        id = info.id;
        course_type = info.course_type;
        level = info.level;
        unit = info.unit;
        lesson = info.lesson;
        topic = info.topic;
        picture = info.picture;
        teacher_name = info.teacher_name;
        teacher_pic_url = info.teacher_pic_url;
        course_status = info.course_status;
        review_status = info.review_status;
        report = info.report;
    }
}
