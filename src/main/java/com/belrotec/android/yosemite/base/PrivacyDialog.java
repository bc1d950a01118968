/*
 * Non-cancelable privacy-consent dialog with two states, switched by inDisagreeMode. The agree
 * state shows the protocol text built by ProtocolManager, with tappable links. A first tap on
 * disagree switches to the disagree state, with a crying image and different texts. In that state,
 * agree returns to the agree state, and disagree dismisses and calls onDisagree. Agree in the
 * agree state dismisses and calls onAgree. The listener is read at click time, so it may be set
 * any time before a tap.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrotec.android.yosemite.managers.ProtocolManager;
import com.belrotec.magicears.R;

public class PrivacyDialog extends BaseDialog {
    public interface AgreeListener {
        void onAgree();
        void onDisagree();
    }

    private ImageView bonnyImage;
    private TextView titleText;
    private TextView contentText;
    private TextView agreeButton;
    private TextView disagreeButton;

    /**
     * Held separately and used for the resources of the protocol text and its highlight colour.
     */
    private Context context;
    private SpannableStringBuilder protocolText;
    private AgreeListener agreeListener;

    /**
     * false means the agree state; both click handlers branch on it.
     */
    boolean inDisagreeMode = false;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_ProtocolDialog);
        this.context = context;
    }

    /**
     * Changes only the views, not inDisagreeMode; the caller sets the flag first. The views must
     * already be bound in onCreate.
     */
    private void showDisagreeView() {
        bonnyImage.setImageResource(R.mipmap.bonny_cry);
        titleText.setText(getContext().getResources().getText(R.string.privacy_license_tips_disagree_title));
        contentText.setText(getContext().getResources().getText(R.string.privacy_license_tips_disagree_content));
        agreeButton.setText(getContext().getResources().getText(R.string.check_again));
        disagreeButton.setText(getContext().getResources().getText(R.string.close_app));
    }

    private void showAgreeView() {
        bonnyImage.setImageResource(R.mipmap.bonny_smile);
        titleText.setText(getContext().getResources().getText(R.string.privacy_license_tips_title));
        // protocolText is built in onCreate, so this must run after that step.
        contentText.setText(protocolText);
        contentText.setHighlightColor(context.getResources().getColor(R.color.protocol_highlight_color));
        agreeButton.setText(getContext().getResources().getText(R.string.privacy_license_tips_agree));
        disagreeButton.setText(getContext().getResources().getText(R.string.disagree));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_license);
        // Back and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);

        bonnyImage = findViewById(R.id.bonnyImg);
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        agreeButton = (TextView) findViewById(R.id.yesBtn);
        disagreeButton = (TextView) findViewById(R.id.noBtn);

        Resources resources = context.getResources();

        // Built before showAgreeView, which reads protocolText.
        protocolText = ProtocolManager.getInstance().buildProtocolText(
                resources.getString(R.string.privacy_license_tips_prefix),
                resources.getString(R.string.privacy_license_tips_suffix));

        showAgreeView();

        // Needed for clickable spans in the protocol text to respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        // Agree state: dismiss, then onAgree. Disagree state: clear the flag and restore the agree
        // views without closing.
        agreeButton.setOnClickListener(view -> {
            if (inDisagreeMode) {
                inDisagreeMode = false;
                showAgreeView();
            } else {
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
            }
        });

        // Agree state: enter the disagree state. Disagree state: dismiss, then onDisagree, so
        // closing takes two disagree taps.
        disagreeButton.setOnClickListener(view -> {
            if (inDisagreeMode) {
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onDisagree();
                }
            } else {
                inDisagreeMode = true;
                showDisagreeView();
            }
        });
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    @Override
    public void show() {
        super.show();
    }
}
