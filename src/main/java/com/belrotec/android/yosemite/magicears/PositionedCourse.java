/*
 * Holds a course record together with an integer position, both public fields set by the
 * constructor.
 */
package com.belrotec.android.yosemite.magicears;

import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;

public class PositionedCourse {
    public PositionedCourse(MainCourseInfo course, int position) {
        this.course = course;
        this.position = position;
    }

    public MainCourseInfo course;
    public int position = 0;
}
