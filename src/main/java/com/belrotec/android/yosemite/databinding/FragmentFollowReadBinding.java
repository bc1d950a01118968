/*
 * Holds the follow-read fragment's EvaluatingView, ImageView and TextView as final public fields.
 * The subclass assigns them once through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class FragmentFollowReadBinding extends ViewDataBinding {
  @NonNull
  public final EvaluatingView animationView;

  @NonNull
  public final ImageView readImage;

  @NonNull
  public final TextView readText;

  /**
   * The view parameters are in alphabetical order, so animationView comes first even though it is
   * the last mapped slot.
   */
  protected FragmentFollowReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvaluatingView animationView, ImageView readImage, TextView readText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.readImage = readImage;
    this.readText = readText;
  }
}
