/*
 * An activity that shows a reset-password form held in a ResetPasswordLayout bound as
 * codeLoginView. onCreate passes in the "phone" intent extra and UserManager's region values. It
 * then attaches a listener that maps loading to the base progress dialog, closes the screen on
 * success and opens SelectCountryActivity for region selection. onResume pushes UserManager's
 * current values again and calls refreshButtons, so changes made while the activity was paused are
 * applied when it returns.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.databinding.ActivityResetPasswordBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.utils.StatusBarUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;

public class ResetPasswordActivity extends BaseActivity {
    private ActivityResetPasswordBinding binding;

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code equal 86, the request code
        // passed to startActivityForResult below.
        if (requestCode == 86 && resultCode == 86) {
            binding.codeLoginView.getSuccessPhone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password);
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A negative top margin equal to the status bar height draws the scroll view up under the
        // status bar. The cast requires the view's parent to supply FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.svReset.getLayoutParams();
        layoutParams.topMargin = -StatusBarUtils.getStatusBarHeight();
        binding.svReset.setLayoutParams(layoutParams);

        String currentRegionCode = UserManager.defaultCountryCode;
        String currentRegionRegex = UserManager.phoneRegex;

        String phoneText = getIntent().getStringExtra("phone");

        binding.codeLoginView.setPhone(phoneText);
        binding.codeLoginView.setCurrentRegionCode(currentRegionCode);
        binding.codeLoginView.setCurrentRegionRegex(currentRegionRegex);

        binding.codeLoginView.setResetPasswordListener(new ResetPasswordLayout.ResetPasswordListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResetSucceeded() {
                ToastUtils.showToast("密码修改成功");
                finish();
            }

            @Override
            public void onResetFailed() {
            }

            @Override
            public void onRegionSelectRequested() {
                Intent intent = new Intent(ResetPasswordActivity.this, SelectCountryActivity.class);
                // The result returns to onActivityResult under request code 86.
                startActivityForResult(intent, 86);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        binding.codeLoginView.setCurrentRegionCode(UserManager.defaultCountryCode);
        binding.codeLoginView.setCurrentRegionRegex(UserManager.phoneRegex);
        binding.codeLoginView.refreshButtons();
    }
}
