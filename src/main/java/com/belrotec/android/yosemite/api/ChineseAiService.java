/*
 * Declares the reactive calls for loading AI level data and a paged Chinese AI list, each emitted
 * as a Flowable around an ApiResponse.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AIChineseListBean;
import com.belrotec.android.yosemite.models.beans.AiLevelBean;

import io.reactivex.Flowable;

public interface ChineseAiService {
    /**
     * 加载 AI 层级
     */
    Flowable<ApiResponse<AiLevelBean>> loadAiLevels();

    /**
     * 加载中文 AI 列表
     */
    Flowable<ApiResponse<AIChineseListBean>> loadChineseList(int stageNum, int unitNum, int pageSize, int pageNum);
}
