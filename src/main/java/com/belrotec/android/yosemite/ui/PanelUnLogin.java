/*
 * Fragment for the logged-out panel, whose login button opens LoginActivity through the hosting
 * MainActivity.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicears.R;

public class PanelUnLogin extends BaseFragment implements View.OnClickListener {

    private Button loginButton;

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            ((MainActivity)activity).openLoginActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.panel_unlogin, container, false);
        loginButton = v.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        return v;
    }

}
