/*
 * Callbacks for the preview screen: a result with its highlighted word entries, phrases and
 * session key; a loading toggle; an error; and a message tied to a session key.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import java.util.List;

public interface PreviewView extends DialogMarker {
    void showPreviewResult(PreviewResult result, List<PreviewResult.PreviewBean.WordsAndOthersBean> highlights, List<String> phrases, String sessionKey);

    void showPreviewLoading(boolean visible);

    void showPreviewError(String message);

    void showPreviewMessage(String sessionKey, String message);
}
