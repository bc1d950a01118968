/*
 * Shows the app version and three protocol links in a dialog; tapping a link opens a web page and
 * closes the dialog. Link labels come from ProtocolManager at indices 0, 1 and 2 when the dialog
 * is created. On a tap, the title and URL for the same index are read again, packed into a
 * UserProtocolBean and handed to ProtocolLauncher with the host activity.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.managers.ProtocolManager;
import com.belrotec.android.yosemite.models.beans.UserProtocolBean;
import com.belrotec.android.yosemite.ui.ProtocolLauncher;
import com.belrotec.android.yosemite.utils.AppUtils;
import com.belrotec.magicears.R;

public class AboutDialog extends BaseDialog {
    public AboutDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = setContentLayout(savedInstanceState, R.layout.dialog_about);
        TextView versionName = contentView.findViewById(R.id.tv_version_name);
        // The version name from AppUtils is shown after a fixed label prefix.
        versionName.setText("版本号：" + AppUtils.getAppVersionName());

        ImageView bgImage = contentView.findViewById(R.id.iv_bg);

        TextView tvRegister = findViewById(R.id.tv_register);
        tvRegister.setText(ProtocolManager.getInstance().getProtocolTitle(0));
        // The bean is built at tap time, so it carries whatever title and URL ProtocolManager
        // holds then, not the values read for the label.
        tvRegister.setOnClickListener(v -> {
            UserProtocolBean bean = new UserProtocolBean();
            bean.title = ProtocolManager.getInstance().getProtocolTitle(0);
            bean.url = ProtocolManager.getInstance().getProtocolUrl(0);

            // The page is opened before dismiss runs, while the dialog and its activity reference
            // still exist.
            ProtocolLauncher.openWebBean(activity, bean);
            dismiss();
        });

        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setText(ProtocolManager.getInstance().getProtocolTitle(1));
        tvPrivacy.setOnClickListener(v -> {
            UserProtocolBean bean = new UserProtocolBean();
            bean.title = ProtocolManager.getInstance().getProtocolTitle(1);
            bean.url = ProtocolManager.getInstance().getProtocolUrl(1);

            ProtocolLauncher.openWebBean(activity, bean);
            dismiss();
        });

        TextView tvChild = findViewById(R.id.tv_child);
        tvChild.setText(ProtocolManager.getInstance().getProtocolTitle(2));
        tvChild.setOnClickListener(v -> {
            UserProtocolBean bean = new UserProtocolBean();
            bean.title = ProtocolManager.getInstance().getProtocolTitle(2);
            bean.url = ProtocolManager.getInstance().getProtocolUrl(2);

            ProtocolLauncher.openWebBean(activity, bean);
            dismiss();
        });

        // The close icon only dismisses; no page is opened.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });

    }
}
