/*
 * Holds two RateBean groups, teacher and network. Each group has a limit and an array of
 * categories, and each category pairs a tips string with a score array and a tags array.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class RateTagResult extends ApiResult {

    public RateBean teacher;
    public RateBean network;

    public static class RateBean {
        public int limit;
        public CategoryBean[] category;
    }

    public static class CategoryBean {
        public String tips;
        public int[] score;
        public String[] tags;
    }
}
