package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a layout with back, report-image and share image views. It exposes each one as
 * a public field that the generated subclass fills from the inflated view tree.
 */
public abstract class ActivityClassReportBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView reportImg;

  @NonNull
  public final ImageView shareBtn;

  /**
   * The parameters follow the alphabetical order of the view names, not their order in the layout.
   */
  protected ActivityClassReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView reportImg, ImageView shareBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.reportImg = reportImg;
    this.shareBtn = shareBtn;
  }
}
