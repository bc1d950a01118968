/*
 * Exposes the review screen's views as final public fields: two image buttons, title and subtitle
 * text, a FrameLayout, a TrophyLayout and a ViewPager. The concrete subclass fills them once
 * through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.belrotec.android.yosemite.ui.review.TrophyLayout;

public abstract class ActivityReviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView firstButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView secondButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TrophyLayout trophyLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters follow the alphabetical order of the field names, which differs from the subclass's
   * slot order. The two ImageView and two TextView parameters share types, so a swapped pair would
   * compile and pass its casts unnoticed.
   */
  protected ActivityReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstButton, FrameLayout frameLayout, ImageView secondButton, TextView subtitleText,
      TextView titleText, TrophyLayout trophyLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.frameLayout = frameLayout;
    this.secondButton = secondButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.trophyLayout = trophyLayout;
    this.viewPager = viewPager;
  }
}
