/*
 * Describes one topic category: its id and names, a class count, an image string, level and unit
 * strings, a list of recommended levels, an untyped special id, and a nested record of three
 * integer courseware codes. Every field is public and also has a plain getter and setter, so
 * values can be read or changed either way without any checks.
 */
package com.belrotec.android.yosemite.models.beans;

import java.util.List;

public class TopicClassBean {

    public int categoryId;
    public String categoryName;
    public int classCount;
    /**
     * Null until set, so callers reading its fields must check for null first.
     */
    public CoursewareSpStatusDTO coursewareSpStatus;
    public String img;
    /**
     * Level and unit are strings here, not numbers, so comparing or sorting them follows text
     * rules.
     */
    public String level;
    public List<String> recommendLevel;
    /**
     * Declared as Object, so it can hold a value of any type. getSpecialId returns it unchanged,
     * and callers must check the type before casting.
     */
    public Object specialId;
    public String unit;
    public String znName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getClassCount() {
        return classCount;
    }

    public CoursewareSpStatusDTO getCoursewareSpStatus() {
        return coursewareSpStatus;
    }

    public String getImg() {
        return img;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<String> getRecommendLevel() {
        return recommendLevel;
    }

    public Object getSpecialId() {
        return specialId;
    }

    public String getUnit() {
        return unit;
    }

    public String getZnName() {
        return znName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }

    public void setCoursewareSpStatus(CoursewareSpStatusDTO coursewareSpStatus) {
        this.coursewareSpStatus = coursewareSpStatus;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRecommendLevel(List<String> recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    public void setSpecialId(Object specialId) {
        this.specialId = specialId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setZnName(String znName) {
        this.znName = znName;
    }

    /**
     * Three integer codes with no range checks, reachable as public fields or through getters and
     * setters.
     */
    public static class CoursewareSpStatusDTO {

        public int courseRecord;
        public int courseType;
        public int specialSpType;

        public int getCourseRecord() {
            return courseRecord;
        }

        public int getCourseType() {
            return courseType;
        }

        public int getSpecialSpType() {
            return specialSpType;
        }

        public void setCourseRecord(int courseRecord) {
            this.courseRecord = courseRecord;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public void setSpecialSpType(int specialSpType) {
            this.specialSpType = specialSpType;
        }
    }
}
