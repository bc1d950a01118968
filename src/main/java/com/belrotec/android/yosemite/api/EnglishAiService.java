/*
 * Declares one reactive load of English AI data, taking a number and a page size.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AIEnglishBean;

import io.reactivex.Flowable;

public interface EnglishAiService {
    /**
     * 加载英文 AI 数据
     */
    Flowable<ApiResponse<AIEnglishBean>> loadEnglishList(int num, int pageSize);
}
