/*
 * Callback that receives a Dialog through its single onDialog method.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogCallback {
    void onDialog(Dialog dialog);
}
