/*
 * Top-level classroom status result: classroom switches, the teacher, the student list and a raw
 * word correction object. It also defines the BooleanValue, IntValue, StringValue and RectValue
 * wrappers used by the other status classes for fields sent as {"value": ...}. A missing wrapper
 * stays null, while a wrapper sent without value gives false, 0 or null.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 课堂状态：教室开关、老师、学生，以及纠音内容。状态值都包在 {"value": ...} 里。
 */
public class ClassroomStatus extends ApiResult {
    private ClassroomInfoStatus classroom;
    private TeacherInfoStatus teacher;
    /**
     * Null when students is missing from the reply, and empty when it is sent as an empty array.
     */
    private List<StudentInfoStatus> students;
    /**
     * Kept as raw JSON for the caller to read or convert.
     */
    private JsonObject wordCorrection;

    public ClassroomInfoStatus getClassroom() {
        return classroom;
    }

    public TeacherInfoStatus getTeacher() {
        return teacher;
    }

    public List<StudentInfoStatus> getStudents() {
        return students;
    }

    public JsonObject getWordCorrection() {
        return wordCorrection;
    }

    public static class BooleanValue {
        private boolean value;

        public boolean isValue() {
            return value;
        }
    }

    public static class IntValue {
        private int value;

        public int getValue() {
            return value;
        }
    }

    public static class StringValue {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class RectValue {
        private IncourseRect value;

        public IncourseRect getValue() {
            return value;
        }
    }
}
