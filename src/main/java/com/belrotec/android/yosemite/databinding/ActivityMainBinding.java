package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Base binding for the main layout. It exposes the tab navigation bar as a public field, set from
 * the views that the generated subclass passes in.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout navigationBar;

  /**
   * The parameters follow the alphabetical order of the view names.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout mainContainer, TabLayout navigationBar, FrameLayout popup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
  }
}
