/*
 * Query filters for a class list: a page number, a course type, and level, stage, topic, year and
 * month as strings.
 */
package com.belrotec.android.yosemite.models.beans;

public class MyClassRequest {
    public int page;
    public int courseType;
    /**
     * 级别
     */
    public String level;
    /**
     * 阶段
     */
    public String stage;

    public String topic;
    /**
     * 年份
     */
    public String year;
    /**
     * 月份
     */
    public String month;
}
