/*
 * Courseware package data plus the classroom it belongs to, which is null when the reply omits it.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 课件包信息，另带所属教室的信息
 */
public class CourseWareBean extends CourseWarePackageBean {
    private ClassroomBean classroom;

    public ClassroomBean getClassroom() {
        return classroom;
    }
}
