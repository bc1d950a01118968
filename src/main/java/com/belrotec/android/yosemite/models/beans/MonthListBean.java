/*
 * API result holding a list of monthly entries, each with its owner, year, month, link, type,
 * status, finished-class count and grading user id.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class MonthListBean extends ApiResult {

    public List<ListDTO> list;

    public static class ListDTO {
        public String id;
        public int userId;
        public int year;
        public int month;
        public String url;
        public int type;
        public int finishClassNumber;
        public int status;
        public int gradingUserId;
    }
}
