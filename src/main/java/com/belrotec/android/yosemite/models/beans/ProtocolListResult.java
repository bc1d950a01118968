/*
 * Pairs a popup flag with a list of UserProtocolBean entries on top of ApiResult.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;

public class ProtocolListResult extends ApiResult {

    public boolean popup;
    public ArrayList<UserProtocolBean> data;

    /**
     * Each element of data prints through UserProtocolBean.toString, and a null list prints as
     * "null".
     */
    @Override
    public String toString() {
        return "ProtocolListResult{" +
                "data=" + data +
                ", popup=" + popup +
                '}';
    }
}
