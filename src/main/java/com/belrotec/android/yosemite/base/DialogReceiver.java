package com.belrotec.android.yosemite.base;

import android.app.Dialog;

/**
 * Callback that receives a Dialog through its single onDialog method.
 */
public interface DialogReceiver {
    void onDialog(Dialog dialog);
}
