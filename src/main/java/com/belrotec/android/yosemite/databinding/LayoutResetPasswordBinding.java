/*
 * Base for the reset password layout binding; it exposes only the root RelativeLayout as a field.
 * LayoutResetPasswordBindingImpl passes the root and the form views in parameter order, and the
 * root and local field count go to ViewDataBinding.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutResetPasswordBinding extends ViewDataBinding {
  /**
   * Slot 0 of the mapped array, the layout's root itself.
   */
  @NonNull
  public final RelativeLayout rootRelativeLayout;

  protected LayoutResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootRelativeLayout, Button loginButton, ImageView passwordIcon,
      ConstraintLayout passwordLayout, EditText passwordText, ImageView phoneIcon,
      ConstraintLayout phoneLayout, EditText phoneText, Button sendCodeButton,
      ImageView verifyCodeIcon, ConstraintLayout verifyCodeLayout, EditText verifyCodeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootRelativeLayout = rootRelativeLayout;
  }
}
