/*
 * Exposes typed fields for the reset password form: the phone, verify code and password inputs,
 * the send code and region texts, and the reset button. FragmentResetPasswordBindingImpl casts the
 * mapped views and passes them in parameter order. The root and local field count go to
 * ViewDataBinding.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText phoneEditText;

  /**
   * Slot 7, the view with id sendCodeButton, typed here as a TextView.
   */
  @NonNull
  public final TextView sendCodeText;

  /**
   * Slot 3, the view with id tv_switch_region.
   */
  @NonNull
  public final TextView regionSwitchText;

  @NonNull
  public final EditText verifyCodeEditText;

  /**
   * Arguments arrive in the order the subclass casts them. For example, passwordEditText is slot
   * 10 (id passwordText) and verifyCodeEditText is slot 6 (id verifyCodeText).
   */
  protected FragmentResetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button resetPasswordButton, TextView loginText,
      TextView loginSwitchText, TextView passwordIconText, View passwordLine,
      EditText passwordEditText, EditText phoneEditText, TextView sendCodeText,
      TextView regionSwitchText, TextView verifyCodeIconText, View verifyCodeLine,
      EditText verifyCodeEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetPasswordButton = resetPasswordButton;
    this.passwordEditText = passwordEditText;
    this.phoneEditText = phoneEditText;
    this.sendCodeText = sendCodeText;
    this.regionSwitchText = regionSwitchText;
    this.verifyCodeEditText = verifyCodeEditText;
  }
}
