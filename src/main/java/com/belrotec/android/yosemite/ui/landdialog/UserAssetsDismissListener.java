/*
 * When the dialog this listener is attached to is dismissed, it makes the rootView of the given
 * UserAssetsDialog visible again.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.DialogInterface;
import android.view.View;

class UserAssetsDismissListener implements DialogInterface.OnDismissListener{
    final UserAssetsDialog myDialog;
    UserAssetsDismissListener(UserAssetsDialog dialog){
        myDialog = dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        myDialog.rootView.setVisibility(View.VISIBLE);
    }
}
