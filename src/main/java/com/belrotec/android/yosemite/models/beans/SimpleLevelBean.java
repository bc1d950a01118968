/*
 * Pairs an integer code with a description string.
 */
package com.belrotec.android.yosemite.models.beans;

public class SimpleLevelBean {
    public int code;
    public String desc;

}
