/*
 * Variant of the fixed user view that only swaps in the incourse_fixedusersmallview layout; its
 * listener setter forwards to the inherited microphone button.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;

import com.belrotec.magicears.R;

/**
 * 其他学生的小画布：一行名字条，放在自己画布下方。
 */
public class IncourseFixedUserSmallView extends IncourseFixedUserView {

    public IncourseFixedUserSmallView(Context context) {
        super(context, R.layout.incourse_fixedusersmallview);
    }

    public void setmOperationListener(IncourseOperationView.OperationListener listener) {
        getmOperationView().setOperationListener(listener);
    }
}
