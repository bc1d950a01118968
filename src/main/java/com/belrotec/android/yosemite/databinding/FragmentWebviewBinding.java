/*
 * Exposes typed fields for the web view screen: the back bar, a PopupView, the title text, the web
 * frame and the ProgressWebView. FragmentWebviewBindingImpl passes these in parameter order after
 * casting the mapped slots.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.base.PopupView;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;

public abstract class FragmentWebviewBinding extends ViewDataBinding {
  /**
   * Slot 3, the view with id backBtn, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout backBarLayout;

  @NonNull
  public final PopupView popupView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout webFrame;

  @NonNull
  public final ProgressWebView webView;

  /**
   * Parameter order matches the subclass's casts: slots 3, 1, 4, 2, 5.
   */
  protected FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backBarLayout, PopupView popupView, TextView titleText,
      LinearLayout webFrame, ProgressWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBarLayout = backBarLayout;
    this.popupView = popupView;
    this.titleText = titleText;
    this.webFrame = webFrame;
    this.webView = webView;
  }
}
