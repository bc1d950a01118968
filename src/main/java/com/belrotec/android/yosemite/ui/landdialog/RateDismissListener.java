/*
 * Makes the given RateDialogFragment's rootView visible again whenever the dialog it is attached
 * to is dismissed.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.DialogInterface;
import android.view.View;

class RateDismissListener implements DialogInterface.OnDismissListener {
    final RateDialogFragment fragment;

    RateDismissListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.rootView.setVisibility(View.VISIBLE);
    }
}
