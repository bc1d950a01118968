/*
 * One course entry in the AI course lists, with level, stage, unit, lesson, timing, labels and
 * status fields as the server sends them. toString prints only the id, level, stage, unit, lesson
 * and topic, leaving out the rest.
 */
package com.belrotec.android.yosemite.models.beans;

public class DataDtoBean {

    public int id;
    public String topic;
    public String tag;
    public int level;
    public int stage;
    public int courseType;
    public int unit;
    public int lesson;
    public int startTime;
    public int endTime;
    public String  courseId;
    public String  courseLabel;
    public String  reviewStatus;
    public int status;


    public int courseStatus;
    public String  unlockTime;
    public String  picture;

    @Override
    public String toString() {
        return "DataDtoBean{" +
                "id=" + id +
                ", level=" + level +
                ", stage=" + stage +
                ", unit=" + unit +
                ", lesson=" + lesson +
                ", topic='" + topic + '\'' +
                '}';
    }
}
