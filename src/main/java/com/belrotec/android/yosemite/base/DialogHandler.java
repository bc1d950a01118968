/*
 * Callback that receives a Dialog through its single onDialog method.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogHandler {
    void onDialog(Dialog dialog);
}
