/*
 * Callbacks that hand loaded prompt details or an error message to the UI.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.PromptDetailBean;

public interface PromptView extends DialogMarker {
    void showPromptDetail(PromptDetailBean detail);

    void showPromptError(String message);
}
