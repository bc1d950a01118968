/*
 * Paged API result of a user's classes: page, page size and page total, plus one ListDTO per
 * class. Each ListDTO carries course fields with the same names as in MainCardListBean, such as
 * level, unit, lesson, times, status and the review and courseware flags.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class MyClassListBean extends ApiResult {

    public int page;
    public int pageSize;
    public int pageTotal;
    public List<ListDTO> list;

    public static class ListDTO {
        public String courseId;
        public int level;
        public int unit;
        public int lesson;
        public String topic;
        public int courseType;
        public long startTime;
        public long endTime;
        public int teacherId;
        public int chineseTeacherAi;
        public String courseStatusDesc;
        public int courseStatus;
        public boolean evaluated;
        public boolean certificate;
        public boolean preview;
        public boolean review;
        public boolean previewAndReview;
        public boolean courseware;
        public String picture;
        public boolean joinClass;
        public long differTime;
    }
}
