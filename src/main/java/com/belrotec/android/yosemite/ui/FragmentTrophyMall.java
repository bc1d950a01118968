/*
 * Trophy mall page that only inflates its layout and wires the back button, whose click pops this
 * fragment off the back stack.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicears.R;

public class FragmentTrophyMall extends BaseFragment implements View.OnClickListener {
    private View backButton;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            popBackStack();
        }
    }

    /**
     * backButton must be assigned before onClick can match it, and it is reassigned on each view
     * creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trophy_mall, container, false);

        backButton = contentView.findViewById(R.id.backBtn);

        backButton.setOnClickListener(this);
        return contentView;
    }
}
