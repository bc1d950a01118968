/*
 * Payload that adds no fields to ActionRecordData, so only its type distinguishes it.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordFirstStart extends ActionRecordData {

    /**
     * message : 首次启动应用
     */

}
