/*
 * Holds typed references to the reset-password screen's back button, ResetPasswordLayout and
 * ScrollView, so callers can reach them without findViewById. The concrete subclass supplies the
 * views, already looked up, through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.login.ResetPasswordLayout;

public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ResetPasswordLayout codeLoginView;

  @NonNull
  public final ScrollView svReset;

  protected ActivityResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ResetPasswordLayout codeLoginView, ScrollView svReset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.codeLoginView = codeLoginView;
    this.svReset = svReset;
  }
}
