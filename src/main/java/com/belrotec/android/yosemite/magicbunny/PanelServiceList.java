/*
 * A panel of three buttons that open pages through the hosting MainActivity. The teacher button
 * sends a logged-out user to login and a logged-in user to the user's teacher redirect page. The
 * class description and trophy mall buttons open URLs held by AppConfig.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.databinding.PanelServiceListBinding;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.magicears.R;

public class PanelServiceList extends BaseFragment implements View.OnClickListener {

    private PanelServiceListBinding binding;

    /**
     * Each branch casts activity to MainActivity, so this panel works only when hosted by that
     * activity.
     */
    @Override
    public void onClick(View view) {
        if (view == binding.teacherButton) {
            if (!UserManager.getInstance().isLoggedIn()) {
                ((MainActivity) activity).openLoginActivity();
            } else {
                ((MainActivity) activity).openGlobalWebPage(UserManager.getInstance().getTeacherRedirect(), null);
            }
        } else if (view == binding.classDescButton) {
            ((MainActivity) activity).openGlobalWebPage(AppConfig.getInstance().getClassDescUrl(), null);
        } else if (view == binding.trophyMallButton) {
            ((MainActivity) activity).openGlobalWebPage(AppConfig.getInstance().getTrophyMallUrl(), null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must be created before its buttons get this fragment as their click
        // listener.
        binding = DataBindingUtil.inflate(inflater, R.layout.panel_service_list, container, false);

        binding.teacherButton.setOnClickListener(this);
        binding.classDescButton.setOnClickListener(this);
        binding.trophyMallButton.setOnClickListener(this);

        return binding.getRoot();
    }
}
