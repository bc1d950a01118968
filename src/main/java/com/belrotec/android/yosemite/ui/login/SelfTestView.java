/*
 * A fragment hosting two self-test steps, an age picker and a level picker, both inflated in one
 * layout and swapped by visibility. Next on the age step records the English-level step and shows
 * the level picker; back on the level step reverses that. The existing-account action and the
 * final next action go to the host: the activity if it is a LoginActivity, otherwise a
 * LoginFragment parent; if neither matches, the click does nothing. The final step passes the age
 * view's birth date and the chosen level, which is 0 if none was picked.
 */
package com.belrotec.android.yosemite.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicears.R;

public class SelfTestView extends BaseFragment {
    private SelfTestSelectLevelView levelView;
    private SelfTestSelectAgeView ageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.self_test_view, container, false);
        // Called on every view creation, but the prefs flag inside lets it send only once per
        // install.
        LoginRecord.recordRegisterAge();
        ageView = view.findViewById(R.id.selectAgeView);
        ageView.setEventListener(new SelfTestSelectAgeView.SelfTestListener() {
            @Override
            public void onHadAccountClicked() {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).resetLoginState();
                } else {
                    if (getParentFragment() instanceof LoginFragment) {
                        ((LoginFragment)getParentFragment()).startLogin();
                    }
                }
            }

            @Override
            public void onNextStepClicked() {
                LoginRecord.recordRegisterEnglishLevel();
                // INVISIBLE keeps both views in the layout, so the age picked survives a trip to
                // the level step and back.
                ageView.setVisibility(View.INVISIBLE);
                levelView.setVisibility(View.VISIBLE);
            }
        });
        levelView = view.findViewById(R.id.selectLevelView);
        levelView.setEventListener(new SelfTestSelectLevelView.LevelSelectListener() {
            @Override
            public void onHadAccountClick() {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).resetLoginState();
                } else {
                    if (getParentFragment() instanceof LoginFragment) {
                        ((LoginFragment)getParentFragment()).startLogin();
                    }
                }
            }

            @Override
            public void onNextStepClick() {
                // Both values are read at click time, so they reflect the age view's current state
                // even after going back and changing it.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity)activity).onLevelSelected(ageView.getBirthDate(), levelView.getLevel());
                } else {
                    if (getParentFragment() instanceof LoginFragment) {
                        ((LoginFragment)getParentFragment()).beginEnglishLogin(ageView.getBirthDate(), levelView.getLevel());
                    }
                }
            }

            @Override
            public void onBackClick() {
                // Only the visibility changes here; the level view keeps its selected button for
                // when the user returns.
                levelView.setVisibility(View.INVISIBLE);
                ageView.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
