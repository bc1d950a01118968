/*
 * Payload holding one integer entrance code, which is 0 when unset. Gson's SerializedName writes
 * it under the key entrance_code, while Java code uses the camel-case accessors.
 */
package com.belrotec.android.yosemite.models.record;

import com.google.gson.annotations.SerializedName;

public class ActionRecordMagicBeanEntrance extends ActionRecordData {

    /**
     * message : 从此位置进入魔豆兑换
     */
    @SerializedName("entrance_code")
    private int entranceCode;

    public int getEntranceCode() {
        return entranceCode;
    }

    public void setEntranceCode(int entranceCode) {
        this.entranceCode = entranceCode;
    }
}
