/*
 * Non-cancelable dialog for updated protocols that shows a prefix, the protocol links and a suffix
 * built by ProtocolManager. Agreeing posts the list as JSON through updateSecurityPactLabel on the
 * io scheduler and handles the result on the main thread. The request is bound to agreeButton
 * through RxLife. On success the list is recorded through ProtocolManager.updateProtocols and the
 * dialog closes. A failed response or an error closes it and logs a warning without recording
 * anything. The close button dismisses without submitting. updateProtocols can swap the list
 * before or after creation, and the priority is fixed at 207.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.belrotec.android.yosemite.managers.ProtocolManager;
import com.belrotec.android.yosemite.models.beans.UserProtocolBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.magicears.R;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 协议更新后弹出的协议同意对话框
 * 
 */
public class ProtocolUpdateDialog extends BaseDialog {
    /**
     * Both rendered and submitted; updateProtocols replaces it, so a later agree sends the newest
     * list.
     */
    private List<UserProtocolBean> protocols;
    private TextView contentText;
    private TextView agreeButton;
    private String logTag = "ProtocolUpdateDialog";

    public ProtocolUpdateDialog(Context context, List<UserProtocolBean> protocols) {
        super(context, R.style.AppTheme_ProtocolDialog);
        this.protocols = protocols;
    }

    private void submitAgreement() {
        ApiServices.getBaseItemService().updateSecurityPactLabel(ProtocolManager.getInstance().toProtocolJson(protocols))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(agreeButton))
                .subscribe(response -> {
                    // Throwing here ends the stream in the error callback, so a non-success
                    // response follows the failure path: dismiss and log.
                    if (!response.isSuccessfull()) {
                        throw new ServerException(response);
                    }
                    Log.i(logTag, "protocol update agreed");
                    // The local record is updated only after the server accepts the agreement.
                    ProtocolManager.getInstance().updateProtocols(protocols);
                    dismiss();
                }, (Throwable error) -> {
                    // On failure the dialog still closes, but the protocols are not recorded
                    // locally.
                    dismiss();
                    Log.w(logTag, "protocols update agree failed " + error.getMessage());
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayout(savedInstanceState, R.layout.dialog_protocol_update));
        setCancelable(false);

        Resources resources = getContext().getResources();

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(resources.getString(R.string.privacy_license_tips_title));

        String protocolTextPrefix = resources.getString(R.string.privacy_license_tips_prefix);
        String protocolTextSuffix = resources.getString(R.string.privacy_license_tips_suffix);

        contentText = (TextView) findViewById(R.id.contentText);
        // This overload takes the explicit protocol list, unlike the two-argument call in
        // PrivacyDialog.
        contentText.setText(ProtocolManager.getInstance().buildProtocolText(protocolTextPrefix, protocols, protocolTextSuffix));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(resources.getColor(R.color.protocol_highlight_color));

        agreeButton = (TextView) findViewById(R.id.yesBtn);
        agreeButton.setText(resources.getString(R.string.privacy_license_tips_agree));

        agreeButton.setOnClickListener(view -> {
            submitAgreement();
        });

        // Closing skips the submission, so nothing is sent and nothing is recorded.
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            Log.i(logTag, "protocols update dialog close");
            dismiss();
        });
    }

    /**
     * Before onCreate only the field changes, and onCreate renders it later. After onCreate the
     * text is rebuilt, while the movement method and highlight colour set in onCreate remain.
     */
    public void updateProtocols(List<UserProtocolBean> protocols) {
        this.protocols = protocols;
        if (contentText != null) {
            Resources resources = getContext().getResources();

            String protocolTextPrefix = resources.getString(R.string.privacy_license_tips_prefix);
            String protocolTextSuffix = resources.getString(R.string.privacy_license_tips_suffix);

            contentText.setText(ProtocolManager.getInstance().buildProtocolText(
                    protocolTextPrefix, protocols, protocolTextSuffix));
            Log.i(logTag, "update protocol text");
        }
    }

    /**
     * A fixed value, unlike CommonAlertDialog, whose priority comes from its type.
     */
    @Override
    public int getPriority() {
        return 207;
    }
}
