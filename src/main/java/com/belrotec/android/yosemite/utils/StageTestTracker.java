/*
 * Sends analytics events for a stage test flow. Each method builds an ActionRecordBase from
 * RecordManager's current action record, sets a fixed event name, and attaches test details where
 * needed. It then hands the record to RecordManager.sendRecord with the flag true.
 */
package com.belrotec.android.yosemite.utils;

import com.belrotec.android.yosemite.managers.RecordManager;
import com.belrotec.android.yosemite.models.record.ActionRecordBase;
import com.belrotec.android.yosemite.models.record.ActionRecordStageTestWithResult;

public class StageTestTracker {

    /**
     * The entrance and list events carry no payload, only the event name.
     */
    public static void trackEntranceClick() {
        ActionRecordBase actionRecord = new ActionRecordBase(RecordManager.getInstance().getActionRecord());
        actionRecord.setEventName("stage_test_entrance_click");
        RecordManager.getInstance().sendRecord(actionRecord, true);
    }

    public static void trackListExpose() {
        ActionRecordBase actionRecord = new ActionRecordBase(RecordManager.getInstance().getActionRecord());
        actionRecord.setEventName("stage_test_list_expose");
        RecordManager.getInstance().sendRecord(actionRecord, true);
    }

    /**
     * Attaches the id, name and result in an ActionRecordStageTestWithResult payload.
     */
    public static void trackCheckReportClick(String testId, String testName, String testResult) {
        ActionRecordBase actionRecord = new ActionRecordBase(RecordManager.getInstance().getActionRecord());
        actionRecord.setEventName("stage_test_check_report_click");

        ActionRecordStageTestWithResult data = new ActionRecordStageTestWithResult();
        data.setTestId(testId);
        data.setTestName(testName);
        data.setTestResult(testResult);
        actionRecord.setData(data);

        RecordManager.getInstance().sendRecord(actionRecord, true);
    }

    /**
     * Uses the same payload type as the report click but sets no result, so that field keeps
     * whatever value a new payload object starts with.
     */
    public static void trackFinish(String testId, String testName) {
        ActionRecordBase actionRecord = new ActionRecordBase(RecordManager.getInstance().getActionRecord());
        actionRecord.setEventName("stage_test_finish");

        ActionRecordStageTestWithResult data = new ActionRecordStageTestWithResult();
        data.setTestId(testId);
        data.setTestName(testName);
        actionRecord.setData(data);

        RecordManager.getInstance().sendRecord(actionRecord, true);
    }
}
