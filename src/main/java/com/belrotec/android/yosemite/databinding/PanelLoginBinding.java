/*
 * Exposes the fifteen views of a login panel layout as final public fields. They are the phone,
 * verify-code and password inputs with the two LinearLayout rows holding the code and password
 * parts, a send-code text, a login button, the forget-password text, a protocol checkbox with its
 * text, a quick-login icon and text, and the login, switch and region texts. A subclass
 * constructor assigns them once.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PanelLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginSwitch;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView protocolButton;

  @NonNull
  public final CheckBox protocolCheckbox;

  @NonNull
  public final ImageView quickLoginIcon;

  @NonNull
  public final TextView quickLoginText;

  @NonNull
  public final TextView sendCodeButton;

  @NonNull
  public final TextView switchRegionText;

  @NonNull
  public final EditText verifyCodeInput;

  @NonNull
  public final LinearLayout verifyCodeLayout;

  /**
   * The fifteen views arrive in alphabetical order of field name. Three EditTexts, two
   * LinearLayouts and many TextViews share types, so a wrong slot in a subclass still casts and
   * only shows up as the wrong view in a field.
   */
  protected PanelLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgetPassword, Button loginButton, TextView loginSwitch, TextView loginText,
      EditText passwordInput, LinearLayout passwordLayout, EditText phoneInput,
      TextView protocolButton, CheckBox protocolCheckbox, ImageView quickLoginIcon,
      TextView quickLoginText, TextView sendCodeButton, TextView switchRegionText,
      EditText verifyCodeInput, LinearLayout verifyCodeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgetPassword = forgetPassword;
    this.loginButton = loginButton;
    this.loginSwitch = loginSwitch;
    this.loginText = loginText;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.phoneInput = phoneInput;
    this.protocolButton = protocolButton;
    this.protocolCheckbox = protocolCheckbox;
    this.quickLoginIcon = quickLoginIcon;
    this.quickLoginText = quickLoginText;
    this.sendCodeButton = sendCodeButton;
    this.switchRegionText = switchRegionText;
    this.verifyCodeInput = verifyCodeInput;
    this.verifyCodeLayout = verifyCodeLayout;
  }
}
