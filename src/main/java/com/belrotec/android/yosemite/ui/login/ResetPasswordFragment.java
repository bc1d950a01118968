/*
 * A fragment that inflates the reset-password layout once and reuses that view on later
 * onCreateView calls. It shifts the view by an optional "top_margin" argument and slides in and
 * out from the bottom when hasSlideAnimation allows it.
 */
package com.belrotec.android.yosemite.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicears.R;

public class ResetPasswordFragment extends BaseFragment {
    private View rootView;

    private void initViews() {
        TextView tvSwitchRegion = rootView.findViewById(R.id.tv_switch_region);
        TextView sendCodeButton = rootView.findViewById(R.id.sendCodeButton);
        EditText phoneText = rootView.findViewById(R.id.phoneText);
        EditText verifyCodeInput = rootView.findViewById(R.id.verifyCodeText);
        EditText passwordText = rootView.findViewById(R.id.passwordText);
        Button btnResetPassword = rootView.findViewById(R.id.btn_reset_password);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent. The cast requires the params produced by
            // inflating with the given container to be FrameLayout params.
            int topMargin = arguments.getInt("top_margin");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.topMargin = topMargin;
            rootView.setLayoutParams(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept afterwards. initViews still runs on every call,
        // so the margin from the arguments is reapplied each time.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reset_password, container, false);
        }
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the default fragment transition in place.
        return hasSlideAnimation()
                ? AnimationUtils.loadAnimation(activity, enter ? R.anim.slide_bottom_in : R.anim.slide_bottom_out)
                : null;
    }
}
