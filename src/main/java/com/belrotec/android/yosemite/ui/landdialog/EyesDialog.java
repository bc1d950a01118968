/*
 * Shows a switch preset from UserManager.isEyesProduct and reports each user toggle to the
 * listener. The dialog itself neither stores the new state nor closes on a toggle; only the close
 * icon dismisses it.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

public class EyesDialog extends BaseDialog {

    EyesToggleListener listener;
    private Switch eyeSwitch;

    public EyesDialog(Context context, EyesToggleListener eyesToggleListener) {
          super(context);
        this.listener = eyesToggleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_eyes);
        ImageView iv_settings_close    = (ImageView) view.findViewById(R.id.iv_close);
        iv_settings_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        eyeSwitch = (Switch) view.findViewById(R.id.switch_eyes);
        // The initial state is set before the change listener is attached, so showing the dialog
        // does not fire onEyesToggled.
        eyeSwitch.setChecked(UserManager.isEyesProduct());
        eyeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Called on every flip with the new state; the listener must be non-null, and any
                // saving of the choice is up to it.
                listener.onEyesToggled(isChecked);
            }
        });
    }

    public interface EyesToggleListener {
        void onEyesToggled(boolean isChecked);
    }



}
