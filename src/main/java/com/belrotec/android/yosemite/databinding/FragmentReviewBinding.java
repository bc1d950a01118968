/*
 * Exposes the review screen's text view as testText, taken from slot 2 (id testView) of the array
 * FragmentReviewBindingImpl builds. The root and local field count go to ViewDataBinding.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class FragmentReviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView testText;

  protected FragmentReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvaluatingView animationView, TextView testText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.testText = testText;
  }
}
