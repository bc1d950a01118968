/*
 * A custom RelativeLayout that hosts the reset-password form: a phone field, a verification-code
 * field, a password field, a send-code text and a submit button, all inflated through data
 * binding. Text watchers recompute three flags: the phone matches the region regex, the code has
 * at least four characters, and the password has 6 to 18 characters. updateSubmitButton enables
 * submission when all three hold. Tapping send-code calls the send-code API and, on success,
 * starts a 60-second SendCodeTimer whose countingDown flag keeps the send-code text disabled.
 * Submitting encrypts the phone and password with AesUtils, calls the reset API and reports
 * results through ResetPasswordListener, whose onLoadingChanged is driven by showLoading.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.databinding.FragmentResetPasswordBinding;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.utils.AesUtils;
import com.belrotec.android.yosemite.utils.KeyboardUtil;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;

import io.reactivex.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.rxjava.rxlife.RxLife;

public class ResetPasswordLayout extends RelativeLayout {
    /**
     * Created anew after each successful send-code response; cancelled and cleared when the view
     * detaches.
     */
    private SendCodeTimer sendCodeTimer;
    /**
     * Set true on each timer tick and false on finish or detach; while true, updateSendCodeButton
     * and the phone watcher keep the send-code text disabled.
     */
    private boolean countingDown = false;
    private String phone;
    private ResetPasswordListener resetListener;
    private FragmentResetPasswordBinding binding;
    /**
     * Recomputed from the phone regex by updateSendCodeButton and the phone watcher;
     * setPhoneExisted can also overwrite it directly.
     */
    private boolean phoneValid;
    /**
     * True once the verification code has four or more characters, or when set from outside
     * through setCodeExisted.
     */
    private boolean codeExisted;
    /**
     * True when the password length is 6 to 18 characters inclusive.
     */
    private boolean passwordValid;
    private final Context context;
    /**
     * Shown in the region switch text; null or empty values passed to the setter are ignored, so
     * the previous value stays.
     */
    private String currentRegionCode;

    private String getCodeString() {
        return binding.verifyCodeEditText.getText().toString();
    }

    private String getPassword() {
        return binding.passwordEditText.getText().toString();
    }

    private String getPhoneString() {
        return binding.phoneEditText.getText().toString();

    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    /**
     * Builds the same string the validators use: the stored country code without its first
     * character, a hyphen, then the typed number. For example, "+44" and "7700" give "44-7700",
     * which is matched against UserManager.phoneRegex. It only shows a toast on a mismatch and
     * changes no state.
     */
    public void getSuccessPhone() {
        String phonenum;
        // populateAreas stores codes as "+" plus the number, so dropping the first character
        // leaves the bare dial code.
        String code = UserManager.defaultCountryCode.substring(1);
        phonenum = code + "-" + binding.phoneEditText.getText().toString();
        Pattern p = Pattern.compile(UserManager.phoneRegex);
        Matcher m = p.matcher(phonenum);
        if (!m.matches()) {
            ToastUtils.showToast(context.getString(R.string.input_success_phone_num));
        }
    }

    public void setCodeExisted(boolean codeExisted) {
        this.codeExisted = codeExisted;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        // Skipping empty input keeps the displayed region from being blanked.
        if (TextUtils.isEmpty(currentRegionCode)) {
            return;
        }

        this.currentRegionCode = currentRegionCode;
        binding.regionSwitchText.setText(currentRegionCode);

    }

    public void setCurrentRegionRegex(String currentRegionRegex) {
        if (!TextUtils.isEmpty(currentRegionRegex)) {

        }
    }

    /**
     * setText fires the phone TextWatcher, so setting a number also revalidates it and updates the
     * buttons unless a countdown is running.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        binding.phoneEditText.setText(this.phone);
        //手机号码非空，焦点移到末尾
        if (this.phone != null && !this.phone.equals("")) {
            Selection.setSelection(binding.phoneEditText.getText(), binding.phoneEditText.length());
        } else {
            binding.phoneEditText.setSelection(0);
        }
    }

    /**
     * Overrides phoneValid; the next phone edit or updateSendCodeButton call recomputes it from
     * the regex.
     */
    public void setPhoneExisted(boolean phoneExisted) {
        phoneValid = phoneExisted;
    }

    public void setResetPasswordListener(ResetPasswordListener listener) {
        this.resetListener = listener;
    }

    /**
     * Disables the submit button before the request so repeated taps don't send a second one. It
     * is re-enabled in the error consumer. On a non-success response it stays disabled until an
     * input change calls updateSubmitButton.
     */
    private void submitResetPassword() {
        String code = UserManager.defaultCountryCode.substring(1);

        binding.resetPasswordButton.setEnabled(false);
        Log.d("ResetPasswordLayout", "resetPassword");
        String phone = getPhoneString();
        String veryCode = getCodeString();
        String password = getPassword();

        showLoading(true);

        // The phone and password are sent encrypted; the verification code and the country values
        // are sent as they are.
        String pa = AesUtils.encrypt(phone);
        String pw = AesUtils.encrypt(password);

        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the callbacks may touch views; the subscription is bound to this view through RxLife.
        ApiServices.getBaseItemService()
                .resetPassword(pa, pw, veryCode, code, UserManager.countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(ResetPasswordLayout.this))
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        // A response with isSuccessfull false is handled as a business failure.
                        // Its tips message is toasted, and onResetFailed is not called.
                        if (apiResponse.isSuccessfull()) {
                            showLoading(false);
                            Log.d("belrotec", "resetPassword onSuccess");
                            if (resetListener != null) {
                                resetListener.onResetSucceeded();
                            }
                        } else {
                            showLoading(false);
                            ToastUtils.showToast(apiResponse.getTipsMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Transport or parsing errors arrive here. Loading stops, the button is
                        // re-enabled for a retry, NetworkErrorHandler reports the error and the
                        // listener gets onResetFailed.
                        Log.d("belrotec", "resetPassword onFailure: " + t.getMessage());
                        showLoading(false);
                        binding.resetPasswordButton.setEnabled(true);
                        NetworkErrorHandler.handleError(t);

                        if (resetListener != null) {
                            resetListener.onResetFailed();
                        }
                    }
                });
    }

    /**
     * Re-validates the phone first so that updateSubmitButton sees a fresh phoneValid; useful
     * after phone or region state is set from outside.
     */
    public void refreshButtons() {
        updateSendCodeButton();
        updateSubmitButton();
    }

    /**
     * Cooldown before a code can be resent. onTick rewrites the send-code text with the seconds
     * left, and onFinish clears countingDown and restores the label through updateSendCodeButton.
     */
    protected class SendCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countingDown = false;
            updateSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countingDown = true;
            // Integer division truncates, so 59,400 ms left shows 59.
            binding.sendCodeText.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Each constructor stores the context for string lookups and builds the view tree at once, so
     * the binding exists before any setter is called.
     */
    public ResetPasswordLayout(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public ResetPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public ResetPasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Resets the label to the default send-code text, recomputes phoneValid and enables sending
     * only when the number matches and no countdown runs. If this runs mid-countdown, the next
     * tick puts the seconds back. It does not touch the submit button.
     */
    private void updateSendCodeButton() {

        Pattern p;
        Matcher m;
        String code = UserManager.defaultCountryCode.substring(1);
        String phone = code + "-" + binding.phoneEditText.getText().toString();

        p = Pattern.compile(UserManager.phoneRegex);
        m = p.matcher(phone);
        binding.sendCodeText.setText(R.string.login_sendcode);
        phoneValid = m.matches();

        if (!countingDown) {
            binding.sendCodeText.setEnabled(m.matches());
        } else {
            binding.sendCodeText.setEnabled(false);
        }
    }

    /**
     * This is the single place where the submit state is derived from the three flags.
     */
    private void updateSubmitButton() {
        binding.resetPasswordButton.setEnabled(phoneValid && codeExisted && passwordValid);
    }

    /**
     * Stops a running countdown so no more ticks write to the view, and returns the send-code text
     * to its idle state in case the view is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
            sendCodeTimer = null;
            countingDown = false;
            updateSendCodeButton();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the layout attached to this view, starts with send-code disabled, focuses the phone
     * field and wires the watchers and click handlers that drive the validity flags.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reset_password, this, true);
        binding.sendCodeText.setEnabled(false);


        binding.phoneEditText.setFocusable(true);
        binding.phoneEditText.setFocusableInTouchMode(true);
        binding.phoneEditText.requestFocus();
        binding.phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus only shows a hint toast when the number doesn't match; it blocks
                // nothing.
                if (!hasFocus) {
                    getSuccessPhone();

                }
            }
        });
        binding.phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的监听

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入过程
                if (s.length() > UserManager.phoneLength) {
                    // Input longer than phoneLength is cut back to that length. The setText
                    // re-enters this watcher with the shorter text, which then takes the
                    // validation branch. For example, with phoneLength 11, a pasted 13-digit
                    // string keeps its first 11 digits and the cursor goes to the end.
                    binding.phoneEditText.setText(s.toString().substring(0, UserManager.phoneLength));
                    binding.phoneEditText.setSelection(UserManager.phoneLength);
                } else {
                    // Validation is skipped while counting down, so phoneValid and the submit
                    // button keep their last values until the timer ends.
                    if (!countingDown) {
                        String phone = UserManager.defaultCountryCode.substring(1) + "-" + binding.phoneEditText.getText().toString();
                        Pattern p = Pattern.compile(UserManager.phoneRegex);
                        Matcher m = p.matcher(phone);

                        if (m.matches()) {
                            binding.sendCodeText.setEnabled(true);
                            phoneValid = true;
                        } else {
                            // On a mismatch the label is reset, phoneValid is cleared and sending
                            // is disabled before the submit state is refreshed.
                            updateSendCodeButton();
                            phoneValid = false;
                            binding.sendCodeText.setEnabled(false);
                            if (sendCodeTimer != null) {
                                sendCodeTimer.cancel();
                            }
                        }
                        updateSubmitButton();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.verifyCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String code = binding.verifyCodeEditText.getText().toString();
                // Only the length counts: any four or more characters satisfy the code check.
                codeExisted = code.length() >= 4;
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });

        binding.passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 5 characters fail, 6 and 18 pass, and 19 fail.
                passwordValid = (s.toString().length() >= 6 && s.toString().length() <= 18);
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        binding.sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check means a code is requested only when the number is valid and no
                // countdown is running.
                if (binding.sendCodeText.isEnabled()) {
                    binding.verifyCodeEditText.requestFocus();
                    requestVerifyCode();
                }

            }
        });

        binding.resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the flags: submission proceeds only while updateSubmitButton has the
                // button enabled.
                if (binding.resetPasswordButton.isEnabled()) {
                    submitResetPassword();
                }
            }
        });

        binding.regionSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    resetListener.onRegionSelectRequested();
                }
            }
        });
    }

    /**
     * The keyboard is hidden only when loading starts. With no listener set, nothing happens,
     * including hiding the keyboard.
     */
    private void showLoading(boolean b) {
        if (resetListener != null) {
            if (b) {
                //隐藏键盘
                KeyboardUtil.hideKeyboard(binding.getRoot());
            }
            resetListener.onLoadingChanged(b);
        }
    }

    /**
     * Sends the encrypted phone with the dial code and UserManager.countryCode. On success it
     * disables the send-code text, shows the sent label and starts a new timer; the first tick
     * replaces that label with the countdown.
     */
    private void requestVerifyCode() {

        String code = UserManager.defaultCountryCode.substring(1);

        Log.d("belrotec", "getLoginCodeCall");
        showLoading(true);

        String pa = AesUtils.encrypt(binding.phoneEditText.getText().toString());

        ApiServices.getBaseItemService().sendResetPasswordCode(pa, code, UserManager.countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(ResetPasswordLayout.this))
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        if (apiResponse.isSuccessfull()) {
                            showLoading(false);

                            Log.d("ResetPasswordLayout", "sendVerifyCode onSuccess ");
                            binding.sendCodeText.setEnabled(false);
                            binding.sendCodeText.setText(R.string.login_sendcode_complete);

                            // 60,000 ms total with 1,000 ms ticks gives a countdown of about sixty
                            // one-second steps.
                            sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
                            sendCodeTimer.start();
                            ToastUtils.showToast(R.string.login_verifycode_sent);
                        } else {
                            // A failure response leaves the send-code text enabled, so the user
                            // can retry at once.
                            showLoading(false);
                            ToastUtils.showToast(apiResponse.getTipsMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        Log.d("ResetPasswordLayout", "sendVerifyCode onFailure: " + t.getMessage());
                        showLoading(false);
                        // After a network error the send-code text is restored from the current
                        // phone validity.
                        updateSendCodeButton();

                        NetworkErrorHandler.handleError(t);
                    }
                });
    }

    /**
     * Callbacks to the host: a region picker request, loading-state changes, and the outcome of
     * the reset request.
     */
    public interface ResetPasswordListener {
        public void onRegionSelectRequested();

        public void onLoadingChanged(boolean b);

        public void onResetFailed();

        public void onResetSucceeded();
    }


}
