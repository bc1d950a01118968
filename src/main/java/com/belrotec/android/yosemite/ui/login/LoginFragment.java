/*
 * Login page hosted as a fragment. onCreateView inflates login_view and wires the PanelLogin
 * callbacks, then shows either the login panel, when the first_started preference is true, or a
 * SelfTestView child fragment. beginEnglishLogin stores a birth date and level and reveals the
 * panel. After a successful login, uploadEnglishLevel sends them once and clears them. Unlike the
 * activity version, a successful login here neither finishes nor navigates anywhere.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.databinding.LoginViewBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.bodys.EnglishLevelBody;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import onekey.OneKeyLogin;

/**
 * MainActivity's login page, shown over the tabs while logged out. It works like LoginActivity;
 * MainActivity removes it when the login state changes.
 */
public class LoginFragment extends BaseFragment {
    /**
     * Set in onCreateView; onActivityResult and onResume use it, so they depend on the view having
     * been created.
     */
    private LoginViewBinding binding;
    // Set by the self test, sent once the login has succeeded. Null when the test was skipped.
    private String pendingBirthDate;
    /**
     * Read only while pendingBirthDate is non-null; it keeps its old value after an upload.
     */
    private int pendingLevel;

    @Override
    protected boolean hasSlideAnimation() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_view, container, false);
        binding.loginPanel.setLoginListener(new PanelLogin.LoginListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    // Uses the host activity's progressDialog rather than a dialog of its own.
                    activity.progressDialog.show();
                } else {
                    activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onLoginSuccess() {
                TraceHelper.getInstance().trackClientLogin(true, null, null);
                LoginRecord.recordFirstLogin();
                // Runs after the trace and the first-login record; it does nothing when no
                // self-test result is pending.
                uploadEnglishLevel();
            }

            @Override
            public void onLoginFailed() {
                TraceHelper.getInstance().trackClientLogin(false, null, null);
            }

            @Override
            public void onRegionClick() {
                // Started from the fragment, so the result comes to this fragment's
                // onActivityResult, which matches request code 86.
                startActivityForResult(new Intent(activity, SelectCountryActivity.class), 86);
            }

            @Override
            public void onQuickLoginClick() {
                // The token goes straight to the panel's loginByToken. On failure the error
                // message is shown in a toast and the failure is traced like any failed login.
                OneKeyLogin.getToken(activity).subscribe(binding.loginPanel::loginByToken, e -> {
                    ToastUtils.showToast(e.getMessage());
                    onLoginFailed();
                });
            }

            // The panel's "forget password" entry.
            @Override
            public void onBackClick() {
                Intent intent = new Intent(activity, ResetPasswordActivity.class);
                // Prefills the reset screen with whatever phone text the panel currently holds.
                intent.putExtra("phone", binding.loginPanel.getPhoneString());
                startActivity(intent);
            }
        });

        // Straight login shows when the carrier's one-key sign-in can read this device's number.
        binding.loginPanel.setQuickLoginEnable(OneKeyLogin.isAvailable(activity));
        // first_started defaults to false, so when the preference is missing, the self test is
        // shown.
        if (GlobalPrefs.getGlobalPrefs().getBoolean("first_started", false)) {
            startLogin();
        } else {
            binding.loginPanel.setVisibility(View.GONE);
            binding.selfTestContainer.setVisibility(View.VISIBLE);
            // The child fragment manager ties SelfTestView's lifecycle to this fragment.
            // commitAllowingStateLoss avoids an exception after state is saved, but the
            // transaction may then be lost on restore.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.selfTestContainer, new SelfTestView())
                    .commitAllowingStateLoss();
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCountryActivity answers 86 after a region was picked.
        if (requestCode == 86 && resultCode == 86) {
            binding.loginPanel.getSuccessPhone();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume because SelectCountryActivity may have changed the static
        // region values in UserManager.
        binding.loginPanel.setCurrentRegionCode(UserManager.defaultCountryCode);
        binding.loginPanel.setCurrentRegionRegex(UserManager.phoneRegex);
        binding.loginPanel.refreshState();
    }

    /**
     * "Had account" in the self test: the login panel replaces the test.
     */
    public void startLogin() {
        // Marks the existing-account path. beginEnglishLogin calls this and then sets the path to
        // true, so that order matters.
        UserManager.getInstance().setLoginPath(false);
        binding.selfTestContainer.setVisibility(View.GONE);
        binding.loginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The self test is done; the level is kept for after the login (new user path).
     */
    public void beginEnglishLogin(String birthDate, int level) {
        pendingBirthDate = birthDate;
        pendingLevel = level;
        startLogin();
        // This must come after startLogin, which would otherwise set the path back to false.
        UserManager.getInstance().setLoginPath(true);
    }

    private void uploadEnglishLevel() {
        // Null means no self-test result is pending: the test was skipped or its result was
        // already sent.
        if (pendingBirthDate == null) {
            return;
        }
        // The request runs on the io scheduler and its result is logged on the main thread; a
        // failure is only logged, never retried.
        ApiServices.getBaseItemService().updateEnglishLevel(new EnglishLevelBody(pendingBirthDate, pendingLevel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> Log.d("LoginFragment", "updateEnglishLevel success:" + response.isSuccessfull()),
                        e -> Log.d("LoginFragment", "updateEnglishLevel onFailure: " + e.getMessage()));
        // Cleared right after subscribing rather than on success, so a failed upload is not sent
        // again by a later login.
        pendingBirthDate = null;
    }
}
