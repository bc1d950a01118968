/*
 * Pairs a name with a certificate URL string.
 */
package com.belrotec.android.yosemite.models.beans;

public class TeacherLicenseBean {

    public String name;
    public String certificateUrl;
}
