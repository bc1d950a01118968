/*
 * Carries a course teacher's name and certificate URL from an API result, with tips_message
 * inherited from ApiResult for failures.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 课程老师的资格证书
 */
public class TeacherCertificateBeans extends ApiResult {
    private String teacherName;
    private String teacherCertificateUrl;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherCertificateUrl() {
        return teacherCertificateUrl;
    }
}
