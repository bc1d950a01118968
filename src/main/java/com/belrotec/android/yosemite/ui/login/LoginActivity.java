package com.belrotec.android.yosemite.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.databinding.ActivityLoginBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.bodys.EnglishLevelBody;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.LandMainActivity;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import onekey.OneKeyLogin;

/**
 * Login screen. On a device that has never logged in, the self test (age, then level) comes
 * first; "had account" skips it. After a login the chosen level is saved, and with mainLogin 1
 * (from the splash or a logout) the main screen opens, otherwise the caller gets RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private ActivityLoginBinding binding;
    private int mainLogin;
    // Set by the self test, sent once the login has succeeded. Null when the test was skipped.
    private String pendingBirthDate;
    private int pendingLevel;

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        mainLogin = getIntent().getIntExtra("mainLogin", 0);

        binding.backBtn.setOnClickListener(v -> finish());
        binding.loginPanel.setLoginListener(new PanelLogin.LoginListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onLoginSuccess() {
                TraceHelper.getInstance().trackClientLogin(true, null, null);
                LoginRecord.recordFirstLogin();
                uploadEnglishLevel();
                setResult(RESULT_OK);
                if (mainLogin == 1) {
                    startActivity(new Intent(LoginActivity.this, LandMainActivity.class));
                }
                finish();
            }

            @Override
            public void onLoginFailed() {
                TraceHelper.getInstance().trackClientLogin(false, null, null);
            }

            @Override
            public void onRegionClick() {
                startActivityForResult(new Intent(LoginActivity.this, SelectCountryActivity.class), 86);
            }

            @Override
            public void onQuickLoginClick() {
                OneKeyLogin.getToken(LoginActivity.this).subscribe(binding.loginPanel::loginByToken, e -> {
                    ToastUtils.showToast(e.getMessage());
                    onLoginFailed();
                });
            }

            // The panel's "forget password" entry.
            @Override
            public void onBackClick() {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                intent.putExtra("phone", binding.loginPanel.getPhoneString());
                startActivity(intent);
            }
        });

        // Straight login shows when the carrier's one-key sign-in can read this device's number.
        binding.loginPanel.setQuickLoginEnable(OneKeyLogin.isAvailable(this));
        if (GlobalPrefs.getGlobalPrefs().getBoolean("first_started", false)) {
            resetLoginState();
        } else {
            binding.loginPanel.setVisibility(View.GONE);
            binding.selfTestContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.selfTestContainer, new SelfTestView())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCountryActivity answers 86 after a region was picked.
        if (requestCode == 86 && resultCode == 86) {
            binding.loginPanel.getSuccessPhone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the region, which SelectCountryActivity may have changed.
        binding.loginPanel.setCurrentRegionCode(UserManager.defaultCountryCode);
        binding.loginPanel.setCurrentRegionRegex(UserManager.phoneRegex);
        binding.loginPanel.refreshState();
    }

    /**
     * "Had account" in the self test: the login panel replaces the test.
     */
    public void resetLoginState() {
        UserManager.getInstance().setLoginPath(false);
        binding.selfTestContainer.setVisibility(View.GONE);
        binding.loginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The self test is done; the level is kept for after the login (new user path).
     */
    public void onLevelSelected(String birthDate, int level) {
        pendingBirthDate = birthDate;
        pendingLevel = level;
        resetLoginState();
        UserManager.getInstance().setLoginPath(true);
    }

    private void uploadEnglishLevel() {
        if (pendingBirthDate == null) {
            return;
        }
        ApiServices.getBaseItemService().updateEnglishLevel(new EnglishLevelBody(pendingBirthDate, pendingLevel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> Log.d("LoginActivity", "updateEnglishLevel success:" + response.isSuccessfull()),
                        e -> Log.d("LoginActivity", "updateEnglishLevel onFailure: " + e.getMessage()));
        pendingBirthDate = null;
    }
}
