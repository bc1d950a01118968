/*
 * Non-cancelable loading dialog that sets loading_dialog through BaseDialog's setContentLayout.
 * Its show and dismiss overrides only call the base versions, so code must dismiss it itself.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.os.Bundle;

import com.belrotec.magicears.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_Loading);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentLayout(savedInstanceState, R.layout.loading_dialog);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
    }
}
