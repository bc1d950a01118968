/*
 * Shows a reservation switch preset from UserManager.isReservation. Flipping it does not save
 * anything directly. It swaps this dialog for a CounterDialog quiz, which stores the requested
 * state only when answered correctly.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

public class ReservationDialog extends BaseDialog {

    private Switch reservationSwitch;
    Context context;

    public ReservationDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_reservation);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(v -> dismiss());
        reservationSwitch = (Switch) view.findViewById(R.id.switch_reservation);
        // The stored state is set before the listener is attached, so presetting the switch does
        // not open the quiz.
        reservationSwitch.setChecked(UserManager.isReservation());
        reservationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two-argument constructor puts the quiz in its saving mode, so a correct
                // answer calls UserManager.setReservation(isChecked). Closing or failing it leaves
                // the stored value unchanged.
                BaseDialog counterDialog = new CounterDialog(context, isChecked);
                dismiss();
                counterDialog.show();
            }
        });
    }

}
