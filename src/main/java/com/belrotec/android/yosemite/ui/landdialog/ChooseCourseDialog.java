/*
 * Shows a dialog with two course choices whose buttons forward the tap to the listener given in
 * the constructor, while the close icon only dismisses it. Neither choice button dismisses the
 * dialog, so closing it after a choice is left to the listener.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.magicears.R;

public class ChooseCourseDialog extends BaseDialog {
    /**
     * Required and non-null: every choice click calls it without a check.
     */
    ChooseCourseListener listener;

    public interface ChooseCourseListener {

        void onAiClick();

        void onLiveClick();
    }

    public ChooseCourseDialog(Context context, ChooseCourseListener choiceListener) {
        super(context);
        this.listener = choiceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_choose_course);
        CustomBtn    tvAi    = (CustomBtn) view.findViewById(R.id.tv_ai);
        CustomBtn    tvLive    = (CustomBtn) view.findViewById(R.id.tv_live);
        ImageView    iv_settings_close    = (ImageView) view.findViewById(R.id.iv_dialog_close);
        // The dialog stays open after this call; only the close icon dismisses it here.
        tvAi.setOnClickListener(v -> {
            listener.onAiClick();
        });
        tvLive.setOnClickListener(v -> {
            listener.onLiveClick();
        });
        iv_settings_close.setOnClickListener(v -> {
            dismiss();
        });
    }
}
