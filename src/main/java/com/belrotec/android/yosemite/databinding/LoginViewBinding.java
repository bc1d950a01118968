/*
 * Exposes the two children of the login screen layout, the PanelLogin view and a FrameLayout
 * container, as final fields. A subclass constructor sets them once and they are never reassigned.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.login.PanelLogin;

public abstract class LoginViewBinding extends ViewDataBinding {
  @NonNull
  public final PanelLogin loginPanel;

  @NonNull
  public final FrameLayout selfTestContainer;

  protected LoginViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PanelLogin loginPanel, FrameLayout selfTestContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginPanel = loginPanel;
    this.selfTestContainer = selfTestContainer;
  }
}
