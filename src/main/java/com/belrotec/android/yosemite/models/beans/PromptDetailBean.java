/*
 * Groups two optional nested records on top of ApiResult. One has an id, a name, a current number,
 * type and state codes, a result string and a url. The other has an id, a url and a time string.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class PromptDetailBean extends ApiResult {

    public GradingStageTestBoDTO gradingStageTestBo;
    public MonthTestBoDTO monthTestBo;

    public static class GradingStageTestBoDTO {
        public int id;
        public String name;
        public int current;
        public int type;
        public int state;
        public String result;
        public String url;
    }

    public static class MonthTestBoDTO {
        public int id;
        public String monthTestUrl;
        /**
         * Kept as a plain string, with no date parsing here.
         */
        public String monthTestTime;
    }
}
