/*
 * A RelativeLayout that holds the phone login form, switching between verification-code login and
 * password login and deciding when the send-code and login buttons are enabled. Text watchers on
 * the phone, code and password inputs set the phoneExisted, codeExisted and passwordExisted flags,
 * and updateLoginButton combines them according to loginType. The protocolChecked flag, mirrored
 * from the checkbox, gates the actual submit. Requests encrypt the phone with AesUtils, run on the
 * io scheduler, deliver on the main thread and are bound to this view through RxLife. Loading,
 * results, region taps and quick-login taps go to the host through LoginListener.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.databinding.PanelLoginBinding;
import com.belrotec.android.yosemite.managers.ProtocolManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.bodys.QuickLoginBody;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.utils.AesUtils;
import com.belrotec.android.yosemite.utils.KeyboardUtil;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.rxjava.rxlife.RxLife;

public class PanelLogin extends RelativeLayout implements View.OnClickListener {
    private PanelLoginBinding binding;
    // 1 = login by verification code, 2 = login by password
    private int loginType = 1;
    /**
     * These two hold whatever the host sets and are exposed through getters. The phone checks in
     * this class read UserManager.defaultCountryCode and UserManager.phoneRegex directly rather
     * than these fields.
     */
    private String currentRegionCode = UserManager.defaultCountryCode;
    private String currentRegionRegex = UserManager.phoneRegex;
    /**
     * Set to true by the first SendCodeTimer tick and back to false in onFinish. While it is true,
     * phone edits skip validation and resetSendCodeButton keeps the send button disabled.
     */
    private boolean sendCodeCoolingDown = false;
    /**
     * These are the inputs to updateLoginButton and the submit gate. Like any boolean field, all
     * four start false; only protocolChecked has an explicit initializer.
     */
    private boolean phoneExisted, codeExisted, passwordExisted, protocolChecked = false;
    private LoginListener loginListener;
    /**
     * Stays null until the first successful code request, and a new timer replaces it after each
     * later success.
     */
    private SendCodeTimer sendCodeTimer;
    /**
     * Kept so that getSuccessPhone can resolve its toast string.
     */
    private final Context context;

    /**
     * Each constructor stores the context and calls initViews, so binding is non-null once
     * construction returns. Methods that use binding without a null check rely on this.
     */
    public PanelLogin(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public PanelLogin(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews(context);
    }

    public PanelLogin(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout
        // itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.panel_login, this, true);
        binding.loginSwitch.setVisibility(VISIBLE);
        // The forget-password link does nothing here except report to the host through
        // onBackClick.
        binding.forgetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onBackClick();
                }
            }
        });
        binding.loginSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LoginCode", "login switch clicked, type:" + loginType);
                // The switch flips loginType between 1 and 2 and records a LoginRecord event.
                // Switching back to code mode records one of two events, depending on isLoginPath.
                // updateLoginButton must run afterwards because the enable rule depends on the
                // mode. For example, with a valid phone, a 4-digit code and an empty password, the
                // button is enabled in code mode and becomes disabled after switching to password
                // mode.
                if (loginType == 1) {//快捷登录切换到密码登录
                    LoginRecord.recordRegisterPassword();
                    loginType = 2;
                    binding.loginText.setText(R.string.login_type_password);
                    binding.loginSwitch.setText(R.string.login_type_code);
                } else {//密码登录切换到快捷登录
                    if (UserManager.getInstance().isLoginPath()) {
                        LoginRecord.recordNewUserVerificationCode();
                    } else {
                        LoginRecord.recordOldUserVerificationCode();
                    }
                    loginType = 1;
                    binding.loginText.setText(R.string.login_type_code);
                    binding.loginSwitch.setText(R.string.login_type_password);
                }
                updateLoginButton();
                updateLoginTypeViews();
            }
        });
        // loginType starts at 1, so the code input is shown and the password input is hidden.
        updateLoginTypeViews();
        // The send button stays disabled until the phone watcher sees a number that matches the
        // regex.
        binding.sendCodeButton.setEnabled(false);

        // Leaving the phone field only triggers a toast when the number is invalid; no flag or
        // button changes here.
        binding.phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getSuccessPhone();
                }
            }
        });
        // Returning false from both editor listeners leaves the keyboard action to the default
        // handling.
        binding.verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        binding.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Overlong input is cut to phoneLength. The setText call fires this watcher again
                // with the shorter text, and that nested call does the validation, so this call
                // returns early. For example, pasting 13 digits when phoneLength is 11 keeps the
                // first 11 and places the cursor at position 11.
                if (s.length() > UserManager.phoneLength) {
                    binding.phoneInput.setText(s.toString().substring(0, UserManager.phoneLength));
                    binding.phoneInput.setSelection(UserManager.phoneLength);
                    return;
                }
                // During the cooldown, phone edits leave the send button, phoneExisted and the
                // login button untouched.
                if (!sendCodeCoolingDown) {
                    // The string tested is the default country code without its first character, a
                    // dash, then the typed digits. With a code of "+1" and the input "5551234",
                    // the string matched against the regex is "1-5551234".
                    String phoneFull = UserManager.defaultCountryCode.substring(1) + "-" + binding.phoneInput.getText().toString();
                    Pattern pattern = Pattern.compile(UserManager.phoneRegex);
                    Matcher matcher = pattern.matcher(phoneFull);
                    Log.d("LoginCode", "Pattern:" + UserManager.phoneRegex);
                    if (matcher.matches()) {
                        binding.sendCodeButton.setEnabled(true);
                        phoneExisted = true;
                    } else {
                        // On a mismatch, resetSendCodeButton restores the send label, then the
                        // flag is cleared, the button is disabled and any running timer is
                        // cancelled. CountDownTimer.cancel does not invoke onFinish.
                        resetSendCodeButton();
                        phoneExisted = false;
                        binding.sendCodeButton.setEnabled(false);
                        if (sendCodeTimer != null) {
                            sendCodeTimer.cancel();
                        }
                    }
                    updateLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        binding.verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String verifyCode = binding.verifyCodeInput.getText().toString();
                // A code counts as entered once it has 4 or more characters. No upper limit is
                // checked here.
                codeExisted = verifyCode.length() >= 4;
                updateLoginButton();
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The password is accepted at 6 to 18 characters inclusive. For example, 5
                // characters gives false, 18 gives true and 19 gives false.
                passwordExisted = s.toString().length() >= 6 && s.toString().length() <= 18;
                updateLoginButton();
            }
        });
        binding.sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the code field before the request, so the user can type the code
                // as soon as it arrives.
                if (binding.sendCodeButton.isEnabled()) {
                    binding.verifyCodeInput.requestFocus();
                    requestSendCode();
                }
            }
        });
        binding.loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs both an enabled button and a checked protocol box. An unchecked
                // box produces a toast whatever the button state. A checked box with a disabled
                // button does nothing.
                if (binding.loginButton.isEnabled() && protocolChecked) {
                    if (loginType == 1) {
                        loginByCode();
                    } else if (loginType == 2) {
                        loginByPassword();
                    }
                } else if (!protocolChecked) {
                    ToastUtils.showToast(R.string.protocol_check_toast_tips);
                }
            }
        });
        // Both quick-login views are routed to this class's own onClick.
        binding.quickLoginIcon.setOnClickListener(this);
        binding.quickLoginText.setOnClickListener(this);

        binding.switchRegionText.setText(currentRegionCode);
        binding.switchRegionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onRegionClick();
                }
            }
        });

        // ProtocolManager builds the agreement text after the prefix string. LinkMovementMethod
        // makes its link spans clickable, and the highlight color applies while one is pressed.
        binding.protocolButton.setHighlightColor(getResources().getColor(R.color.protocol_highlight_color));
        String tips = getResources().getString(R.string.protocol_tips_prefix_login);
        binding.protocolButton.setText(ProtocolManager.getInstance().buildProtocolText(tips, ""));
        binding.protocolButton.setMovementMethod(LinkMovementMethod.getInstance());
        // Only this listener and setProtocolChecked change protocolChecked.
        binding.protocolCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            protocolChecked = isChecked;
        });
    }

    /**
     * Rebuilds the same protocol text that initViews sets, so the host can refresh it later.
     */
    public void updateProtocolText() {
        String tips = getResources().getString(R.string.protocol_tips_prefix_login);
        binding.protocolButton.setText(ProtocolManager.getInstance().buildProtocolText(tips, ""));
    }

    public Button getLoginButton() {
        return binding.loginButton;
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public String getCurrentRegionRegex() {
        return currentRegionRegex;
    }

    /**
     * Updates the label shown on the region switch as well as the stored value.
     */
    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
        if (binding != null) {
            binding.switchRegionText.setText(currentRegionCode);
        }
    }

    /**
     * Only stores and logs the regex; it does not re-check the current phone input.
     */
    public void setCurrentRegionRegex(String currentRegionRegex) {
        this.currentRegionRegex = currentRegionRegex;
        Log.i("LoginCode", currentRegionRegex);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public String getPhoneString() {
        return binding.phoneInput.getText().toString();
    }

    /**
     * Only validates the number and shows a toast on a mismatch. It changes neither phoneExisted
     * nor any button.
     */
    public void getSuccessPhone() {
        //判断是否输入的是电话号码
        String phoneFull = UserManager.defaultCountryCode.substring(1) + "-" + binding.phoneInput.getText().toString();
        Pattern pattern = Pattern.compile(UserManager.phoneRegex);
        Matcher matcher = pattern.matcher(phoneFull);
        Log.d("LoginCode", "getSuccessPhone Pattern:" + UserManager.phoneRegex);
        if (!matcher.matches()) {
            ToastUtils.showToast(context.getString(R.string.input_success_phone_num));
        }
    }

    private String getPassword() {
        return binding.passwordInput.getText().toString();
    }

    public String getCodeString() {
        return binding.verifyCodeInput.getText().toString();
    }

    /**
     * Neither this setter nor setCodeExisted calls updateLoginButton. Also, refreshState
     * recomputes phoneExisted from the input and overwrites the value set here.
     */
    public void setPhoneExisted(boolean phoneExisted) {
        this.phoneExisted = phoneExisted;
    }

    public void setCodeExisted(boolean codeExisted) {
        this.codeExisted = codeExisted;
    }

    /**
     * Checking the box programmatically also fires the checkbox listener, which writes the same
     * value again.
     */
    public void setProtocolChecked(boolean isChecked) {
        this.protocolChecked = isChecked;
        binding.protocolCheckbox.setChecked(protocolChecked);
    }

    public void setQuickLoginEnable(boolean enable) {
        if (enable) {
            binding.quickLoginIcon.setVisibility(VISIBLE);
            binding.quickLoginText.setVisibility(VISIBLE);
        } else {
            binding.quickLoginIcon.setVisibility(GONE);
            binding.quickLoginText.setVisibility(GONE);
        }
    }

    /**
     * Restores the send label and recomputes phoneExisted from the current input. It enables the
     * button only when the number matches and no cooldown is running.
     */
    private void resetSendCodeButton() {
        String phoneFull = UserManager.defaultCountryCode.substring(1) + "-" + binding.phoneInput.getText().toString();
        Pattern pattern = Pattern.compile(UserManager.phoneRegex);
        Matcher matcher = pattern.matcher(phoneFull);
        Log.d("LoginCode", "resetSendCodeButton Pattern:" + UserManager.phoneRegex);
        binding.sendCodeButton.setText(R.string.login_sendcode);
        phoneExisted = matcher.matches();
        if (!sendCodeCoolingDown) {
            binding.sendCodeButton.setEnabled(matcher.matches());
        } else {
            binding.sendCodeButton.setEnabled(false);
        }
    }

    /**
     * The country code is sent without its first character, the phone is encrypted, and
     * UserManager.countryCode is passed as the third argument. If the server rejects the request,
     * only its message is shown and the send button keeps its state. A transport error instead
     * recomputes the button through resetSendCodeButton before NetworkErrorHandler handles it.
     */
    private void requestSendCode() {
        String countryCode = UserManager.defaultCountryCode.substring(1);
        Log.d("belrotec", "getLoginCodeCall");
        setLoading(true);
        String encryptPhone = AesUtils.encrypt(binding.phoneInput.getText().toString());
        ApiServices.getBaseItemService().sendLoginCode(encryptPhone, countryCode, UserManager.countryCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        setLoading(false);
                        Log.d("belrotec", "getLoginCodeCall onSuccess ");
                        binding.sendCodeButton.setEnabled(false);
                        binding.sendCodeButton.setText(R.string.login_sendcode_complete);
                        // A 60000 ms countdown ticking every 1000 ms keeps the button disabled.
                        // For example, a tick at 59400 ms remaining shows 59, because of the
                        // integer division in onTick.
                        sendCodeTimer = new SendCodeTimer(60000, 1000);
                        sendCodeTimer.start();
                        ToastUtils.showToast(R.string.login_verifycode_sent);
                    } else {
                        setLoading(false);
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, e -> {
                    Log.d("belrotec", "getLoginCodeCall onFailure: " + e.getMessage());
                    setLoading(false);
                    resetSendCodeButton();
                    NetworkErrorHandler.handleError(e);
                });
    }

    /**
     * An inner, non-static class, so its callbacks read and write the panel's cooldown flag and
     * send button directly.
     */
    protected class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The flag is cleared before the reset so that resetSendCodeButton can re-enable the
            // button if the phone is still valid.
            sendCodeCoolingDown = false;
            resetSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeCoolingDown = true;
            // The label shows a fixed prefix followed by the remaining whole seconds in
            // parentheses.
            binding.sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops further ticks from changing the views after the panel leaves the
        // window.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void updateLoginTypeViews() {
        if (loginType == 2) {
            binding.verifyCodeLayout.setVisibility(GONE);
            binding.passwordLayout.setVisibility(VISIBLE);
        } else {
            binding.verifyCodeLayout.setVisibility(VISIBLE);
            binding.passwordLayout.setVisibility(GONE);
        }
    }

    /**
     * Any loginType other than 1 or 2 leaves the button's enabled state unchanged.
     */
    private void updateLoginButton() {
        if (loginType == 1) {
            binding.loginButton.setEnabled(phoneExisted && codeExisted);
            Log.d("belrotec", "phoneExisted=" + phoneExisted);
            Log.d("belrotec", "codeExisted=" + codeExisted);
        } else if (loginType == 2) {
            binding.loginButton.setEnabled(phoneExisted && passwordExisted);
            Log.d("belrotec", "phoneExisted=" + phoneExisted);
            Log.d("belrotec", "passwordExisted=" + passwordExisted);
        }
    }

    private void loginByPassword() {
        // Disabling the button first blocks a second tap while the request is in flight. The error
        // path re-enables it.
        binding.loginButton.setEnabled(false);
        Log.d("belrotec", "loginWithCodeCall");

        final String phone = getPhoneString();
        final String password = getPassword();
        setLoading(true);
        String countryCode = UserManager.defaultCountryCode.substring(1);

        String encryptPhone = AesUtils.encrypt(phone);
        String encryptPwd = AesUtils.encrypt(password);

        Log.i("LoginCode", "encryptPhone " + encryptPhone);

        // Both the phone and the password are AES-encrypted before sending. On success, the result
        // is cast to LoginInfoBean, stored through applyLogin, and the host is notified.
        ApiServices.getBaseItemService().loginWithPassword(encryptPhone, encryptPwd, countryCode, UserManager.countryCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        setLoading(false);
                        Log.d("belrotec", "loginByPassword onSuccess");
                        UserManager.getInstance().applyLogin((LoginInfoBean) response.getResult());
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }
                    } else {
                        setLoading(false);
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("belrotec", "loginWithCodeCall onFailure: " + throwable.getMessage());
                        setLoading(false);
                        binding.loginButton.setEnabled(true);
                        NetworkErrorHandler.handleError(throwable);
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * Same flow as loginByPassword, except that only the phone is encrypted; the typed code is
     * sent as entered.
     */
    private void loginByCode() {
        final String countryCode = UserManager.defaultCountryCode.substring(1);

        binding.loginButton.setEnabled(false);
        Log.d("belrotec", "loginWithCodeCall");

        final String phone = getPhoneString();
        final String pinCode = getCodeString();
        setLoading(true);

        String encryptPhone = AesUtils.encrypt(phone);

        ApiServices.getBaseItemService().loginOrRegisterByCode(encryptPhone, pinCode, countryCode, UserManager.countryCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new Consumer<ApiResponse<LoginInfoBean>>() {
                    @Override
                    public void accept(ApiResponse<LoginInfoBean> response) throws Exception {
                        if (response.isSuccessfull()) {
                            setLoading(false);
                            Log.d("belrotec", "loginWithCodeCall onSuccess");
                            UserManager.getInstance().applyLogin(response.getResult());
                            if (loginListener != null) {
                                loginListener.onLoginSuccess();
                            }
                        } else {
                            setLoading(false);
                            ToastUtils.showToast(response.getTipsMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("belrotec", "loginWithCodeCall onFailure: " + throwable.getMessage());
                        setLoading(false);
                        binding.loginButton.setEnabled(true);
                        NetworkErrorHandler.handleError(throwable);
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * One-key login with the carrier's token; its result goes out like the other logins'.
     */
    public void loginByToken(String token) {
        // Unlike the other two logins, this one does not touch loginButton. Loading is cleared
        // before the response is checked.
        setLoading(true);
        ApiServices.getBaseItemService().quickLogin(new QuickLoginBody(token))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(response -> {
                    setLoading(false);
                    if (response.isSuccessfull()) {
                        UserManager.getInstance().applyLogin(response.getResult());
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, e -> {
                    setLoading(false);
                    NetworkErrorHandler.handleError(e);
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                });
    }

    /**
     * Does nothing when no listener is set. The keyboard is hidden only when loading starts.
     */
    private void setLoading(boolean loading) {
        if (loginListener != null) {
            if (loading) {
                KeyboardUtil.hideKeyboard(binding.getRoot());
            }
            loginListener.onLoadingChanged(loading);
        }
    }

    @Override
    public void onClick(View v) {
        // The only registered views are the two quick-login views; this onClick ignores any other
        // view.
        if (v == binding.quickLoginIcon || v == binding.quickLoginText) {
            if (loginListener != null) {
                loginListener.onQuickLoginClick();
            }
        }
    }

    //对外调用接口
    public interface LoginListener {
        /**
         * onLoadingChanged receives true before each request starts, and false when the request
         * returns or fails.
         */
        void onLoadingChanged(boolean isLoading);

        void onLoginSuccess();

        void onLoginFailed();

        void onRegionClick();

        void onQuickLoginClick();

        void onBackClick();
    }

    /**
     * Recomputes phoneExisted and the send button from the current phone text, then reapplies the
     * login button rule. codeExisted and passwordExisted keep their last watcher values.
     */
    public void refreshState() {
        resetSendCodeButton();
        updateLoginButton();
    }
}
