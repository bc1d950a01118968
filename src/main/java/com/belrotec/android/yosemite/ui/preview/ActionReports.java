/*
 * Builds analytics events for the preview and review flows and hands them to the RecordManager
 * singleton. Each static method fills a payload object from its arguments, wraps it in an
 * ActionRecordBase built from RecordManager's current action record, sets a fixed event name and
 * calls sendRecord. The class keeps no state of its own and every call creates new objects, so the
 * methods can be called in any order and any number of times. The four review payloads are tagged
 * with mode "review"; the two preview payloads set no mode.
 */
package com.belrotec.android.yosemite.ui.preview;

import com.belrotec.android.yosemite.managers.RecordManager;
import com.belrotec.android.yosemite.models.record.ActionRecordBase;
import com.belrotec.android.yosemite.models.record.ActionRecordPreviewEnd;
import com.belrotec.android.yosemite.models.record.ActionRecordPreviewStart;
import com.belrotec.android.yosemite.models.record.ActionRecordReviewAnswerError;
import com.belrotec.android.yosemite.models.record.ActionRecordReviewEnd;
import com.belrotec.android.yosemite.models.record.ActionRecordReviewQuestionFinish;
import com.belrotec.android.yosemite.models.record.ActionRecordReviewStart;

public class ActionReports {
    /**
     * Sends a start_exercise event for a review session. The payload holds room id, success flag,
     * duration, course type, lul and the two failure fields. Argument values are stored as given,
     * with no checks for null or range.
     */
    public static void reportReviewStart(String roomId,
                                         boolean success,
                                         int duration,
                                         int courseType,
                                         String lul,
                                         String failReason,
                                         String failReasonType) {
        ActionRecordReviewStart reviewStart = new ActionRecordReviewStart();
        reviewStart.setMode("review");
        reviewStart.setRoom_id(roomId);
        reviewStart.setSuccess(success);
        reviewStart.setDuration(duration);
        reviewStart.setCourse_type(courseType);
        reviewStart.setLul(lul);
        reviewStart.setFail_reason_type(failReasonType);
        reviewStart.setFail_reason(failReason);

        // Each event starts from RecordManager's current action record. Only the event name and
        // the payload are set on top of it here.
        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("start_exercise");
        actionRecordBase.setData(reviewStart);

        // Every method in this class passes true as the second argument to sendRecord.
        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }

    /**
     * Sends an end_exercise event. The parameter order differs from reportReviewStart: courseType
     * comes first, and roomId, failReason and recordId are three Strings in a row. Swapped
     * arguments of the same type still compile and end up in the wrong fields, so callers must
     * match them by position.
     */
    public static void reportReviewEnd(int courseType,
                                         String roomId,
                                         String failReason,
                                         String recordId,
                                         int questionType,
                                         boolean success,
                                         String failReasonType,
                                         String lul,
                                         int questionId,
                                         String coursewareVersion) {
        ActionRecordReviewEnd reviewEnd = new ActionRecordReviewEnd();
        reviewEnd.setMode("review");
        reviewEnd.setCourse_type(courseType);
        reviewEnd.setRoom_id(roomId);
        reviewEnd.setFail_reason(failReason);
        reviewEnd.setRecord_id(recordId);
        reviewEnd.setQuestion_type(questionType);
        reviewEnd.setSuccess(success);
        reviewEnd.setFail_reason_type(failReasonType);
        reviewEnd.setLul(lul);
        reviewEnd.setQuestion_id(questionId);
        reviewEnd.setCourseware_version(coursewareVersion);

        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("end_exercise");
        actionRecordBase.setData(reviewEnd);

        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }

    /**
     * Takes the same ten parameters in the same order as reportReviewEnd and fills the same
     * fields. It differs only in the payload class and the answer_error event name.
     */
    public static void reportAnswerError(int courseType,
                                         String roomId,
                                         String failReason,
                                         String recordId,
                                         int questionType,
                                         boolean success,
                                         String failReasonType,
                                         String lul,
                                         int questionId,
                                         String coursewareVersion) {
        ActionRecordReviewAnswerError reviewEnd = new ActionRecordReviewAnswerError();
        reviewEnd.setMode("review");
        reviewEnd.setCourse_type(courseType);
        reviewEnd.setRoom_id(roomId);
        reviewEnd.setFail_reason(failReason);
        reviewEnd.setRecord_id(recordId);
        reviewEnd.setQuestion_type(questionType);
        reviewEnd.setSuccess(success);
        reviewEnd.setFail_reason_type(failReasonType);
        reviewEnd.setLul(lul);
        reviewEnd.setQuestion_id(questionId);
        reviewEnd.setCourseware_version(coursewareVersion);

        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("answer_error");
        actionRecordBase.setData(reviewEnd);

        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }

    /**
     * Sends review_question_finished with a question type and a count. Unlike the start and end
     * events it carries no success or failure fields.
     */
    public static void reportReviewQuestionFinished(String recordId,
                                         String coursewareVersion,
                                         String roomId,
                                         int courseType,
                                         String lul,
                                         int questionType,
                                         int count) {
        ActionRecordReviewQuestionFinish reviewStart = new ActionRecordReviewQuestionFinish();
        reviewStart.setMode("review");
        reviewStart.setRecord_id(recordId);
        reviewStart.setCourseware_version(coursewareVersion);
        reviewStart.setRoom_id(roomId);
        reviewStart.setCourse_type(courseType);
        reviewStart.setLul(lul);
        reviewStart.setQuestion_type(questionType);
        reviewStart.setCount(count);

        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("review_question_finished");
        actionRecordBase.setData(reviewStart);

        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }

    /**
     * Sends client_start_prepare when a preview begins. The version argument is stored as the
     * courseware version, and no mode or room id is set.
     */
    public static void reportPreviewStart(String version, int courseType, String lul) {
        ActionRecordPreviewStart previewStart = new ActionRecordPreviewStart();
        previewStart.setCourseware_version(version);
        previewStart.setCourse_type(courseType);
        previewStart.setLul(lul);

        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("client_start_prepare");
        actionRecordBase.setData(previewStart);

        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }

    /**
     * Sends client_prepare with the prepare index and map id, the success flag and the failure
     * fields. As with the other preview event, no mode is set.
     */
    public static void reportPreviewEnd(int prepareIndex,
                                        int prepareMapId,
                                        String version,
                                        boolean success,
                                        int courseType,
                                        String lul,
                                        String failReasonType,
                                        int questionType,
                                        String failReason) {
        ActionRecordPreviewEnd previewEnd = new ActionRecordPreviewEnd();
        previewEnd.setPrepare_index(prepareIndex);
        previewEnd.setPrepare_map_id(prepareMapId);
        previewEnd.setCourseware_version(version);
        previewEnd.setSuccess(success);
        previewEnd.setCourse_type(courseType);
        previewEnd.setLul(lul);
        previewEnd.setFail_reason_type(failReasonType);
        previewEnd.setQuestion_type(questionType);
        previewEnd.setFail_reason(failReason);

        ActionRecordBase actionRecordBase = new ActionRecordBase(
                RecordManager.getInstance().getActionRecord());
        actionRecordBase.setEventName("client_prepare");
        actionRecordBase.setData(previewEnd);

        RecordManager.getInstance().sendRecord(actionRecordBase, true);
    }
}
