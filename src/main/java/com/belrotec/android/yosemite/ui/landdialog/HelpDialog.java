/*
 * Shows a help dialog closed by its submit icon. Its unregister link, when tapped, hides itself
 * and writes an account-cancellation notice into the help text view.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.utils.SpanUtils;
import com.belrotec.magicears.R;

public class HelpDialog extends BaseDialog {

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_help);
        ImageView btn_submit = (ImageView) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(v -> dismiss());

        TextView helpContentView = (TextView) view.findViewById(R.id.tv_help_content);
        View unregisterView = view.findViewById(R.id.tv_unregister);
        // The styled text is built into helpContentView: a bold heading, two line breaks, then the
        // notice at font size 12.
        unregisterView.setOnClickListener(v -> {
            // Hiding the link before building the text stops a second tap from appending the
            // notice again.
            unregisterView.setVisibility(View.GONE);
            SpanUtils parallelSpan = SpanUtils.with(helpContentView);
            parallelSpan.append("注销账号");
            parallelSpan.setBold();
            parallelSpan.appendLine();
            parallelSpan.appendLine();
            parallelSpan.setFontSize(12);
            parallelSpan.append("账号注销后所有信息将无法恢复，如需注销账号，请拨打客服电话：400-000-0000");
            parallelSpan.create();
        });
    }

}
