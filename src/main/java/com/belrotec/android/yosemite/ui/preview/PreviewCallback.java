/*
 * Listener contract for the start and end of preview and review, answer selection, and changes of
 * prepare index and map id.
 */
package com.belrotec.android.yosemite.ui.preview;

public interface PreviewCallback {
    void onPreviewStart();
    void onPreviewEnd();
    void onReviewStart();
    void onReviewFinished();
    void onAnswerSelected(int roleId, String voice, int mistake);
    void onPrepareChanged(int prepareIndex, int prepareMapId);
}
