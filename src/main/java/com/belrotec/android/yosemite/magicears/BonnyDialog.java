/*
 * Shows a dimmed dialog with one remote picture and a close icon, and Glide loads the picture into
 * the clickable image. Clicking either view dismisses the dialog, then tells the optional listener
 * set through setListener which view was hit. The picture URL comes from the constructor.
 * onSaveInstanceState writes it to the saved-state bundle and onCreate reads it back. show() makes
 * the window full width after the base show.
 */
package com.belrotec.android.yosemite.magicears;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.magicears.R;

public class BonnyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Callbacks for the two clickable views; each receives this dialog, which has already been
     * dismissed when the callback runs.
     */
    public interface OnBonnyDialogListener {
        void onBonnyClick(Dialog dialog);
        void onCloseClick(Dialog dialog);
    }
    private ImageView bonnyImage;
    private ImageView closeImage;
    /**
     * Optional; while it is null, a click only dismisses the dialog.
     */
    private OnBonnyDialogListener listener;
    private String picUrl;

    public BonnyDialog(Context context, String  picUrl) {
        super(context, R.style.AppTheme_DimDialog);
        this.picUrl = picUrl;
    }

    public void setListener(OnBonnyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before dispatch, so the listener runs with the dialog already closing.
        dismiss();
        if (v == bonnyImage) {
            if (listener != null) {
                listener.onBonnyClick(this);
            }
        } else if (v == closeImage) {
            dismiss();
            if (listener != null) {
                listener.onCloseClick(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.wd_dialog_landscape, null);
        bonnyImage = contentLayout.findViewById(R.id.bonnyImg);
        closeImage = contentLayout.findViewById(R.id.iv_wd_close);
        bonnyImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // On recreation the URL saved under "picUrl" replaces the constructor's value before the
        // image is requested; a bundle without that key keeps the current URL.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picUrl"))
                picUrl = savedInstanceState.getString("picUrl");
        }

        // The same placeholder drawable is shown while the picture loads and again if loading
        // fails.
        Glide.with(contentLayout)
                .load(picUrl)
                .placeholder(R.drawable.bg_place_holder_banner)
                .error(R.drawable.bg_place_holder_banner)
                .into(bonnyImage);
        setContentView(contentLayout);
    }

    @Override
    public int getPriority() {
        return 201;
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle =  super.onSaveInstanceState();
        // Stores the URL under the key that onCreate reads back.
        bundle.putString("picUrl", picUrl);
        return bundle;
    }

    @Override
    public void show() {
        super.show();
        // These settings are applied after super.show() and do four things: focus is allowed, the
        // width matches the parent, the height wraps the content and the dialog is centred.
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }
}
