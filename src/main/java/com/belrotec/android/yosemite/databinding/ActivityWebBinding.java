/*
 * Gives access to the web screen's back-button FrameLayout, title TextView and ProgressWebView as
 * final public fields. The subclass sets them once through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.webview.ProgressWebView;

public abstract class ActivityWebBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout backBtnLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressWebView webView;

  /**
   * Here the parameter order happens to match the subclass's slot order 1, 2, 3.
   */
  protected ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout backBtnLayout, TextView titleText, ProgressWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtnLayout = backBtnLayout;
    this.titleText = titleText;
    this.webView = webView;
  }
}
