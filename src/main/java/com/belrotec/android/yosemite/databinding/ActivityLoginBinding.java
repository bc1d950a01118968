package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.login.PanelLogin;

/**
 * Base binding for a login layout. It exposes the back button, login panel and frame container as
 * public fields that the generated subclass fills.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final PanelLogin loginPanel;

  @NonNull
  public final FrameLayout selfTestContainer;

  /**
   * The parameters follow the alphabetical order of the view names, the same order as the fields
   * above.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, PanelLogin loginPanel, FrameLayout selfTestContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.loginPanel = loginPanel;
    this.selfTestContainer = selfTestContainer;
  }
}
