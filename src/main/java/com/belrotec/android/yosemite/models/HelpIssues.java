/*
 * Holds one help issue's title, description and operation flag, plus HelpListBean, the API result
 * that carries the list of issues.
 */
package com.belrotec.android.yosemite.models;

import java.util.List;

/**
 * 课中求助的一个问题。operation 为 0 时直接发送 desc，否则发送用户输入的内容。
 */
public class HelpIssues {
    private String title;
    private String desc;
    private int operation;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getOperation() {
        return operation;
    }

    public static class HelpListBean extends ApiResult {
        /**
         * Null when the reply omits issues, and empty when it sends an empty array.
         */
        private List<HelpIssues> issues;

        public List<HelpIssues> getIssues() {
            return issues;
        }
    }
}
