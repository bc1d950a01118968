/*
 * Topic class home page result: a list of categories, each with its id, name and topic classes.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

/**
 * 专题课首页：每个分类及其下的专题课
 */
public class TopicClassHomeListBean extends ApiResult {

    /**
     * Public as well as filled by Gson; null when the reply has no data.
     */
    public List<DataDTO> data;

    public static class DataDTO {
        public String categoryId;
        public String categoryName;
        /**
         * The topic classes in this category, or null when absent.
         */
        public List<TopicClassBean> categorySpecial;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<TopicClassBean> getCategorySpecial() {
            return categorySpecial;
        }
    }
}
