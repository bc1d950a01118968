/*
 * A server response carrying a list of course entries as DataDtoBean. toString prints the list for
 * logging.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class AIChineseListBean  extends ApiResult {


    public List<DataDtoBean> data;

    @Override
    public String toString() {
        return "AIChineseListBean{" +
                "data=" + data +
                '}';
    }

}
