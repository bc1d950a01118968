/*
 * Registration analytics event; rate is fixed at construction and serialized under its field name.
 */
package com.belrotec.android.yosemite.models.record;

/**
 * 注册流程埋点，rate 为走到的步骤名
 */
public class ActionRecordRegister extends ActionRecordData {

    private String rate;

    public ActionRecordRegister(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return rate;
    }
}
