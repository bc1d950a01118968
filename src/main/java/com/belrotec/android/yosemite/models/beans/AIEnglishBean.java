/*
 * A server response holding a list of course entries as DataDtoBean.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class AIEnglishBean extends ApiResult {

    public List<DataDtoBean> data;

}
