/*
 * Holds the same twelve views as MereviewFollowreadview43Binding, with the same types and names,
 * as final public fields. They are a content image, one-line and two-line texts with their frames,
 * four ImageView buttons, the threeButtonLayout ConstraintLayout and an EvaluatingView. A subclass
 * constructor sets each field once, and the fields are never reassigned.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class MereviewFollowreadviewBinding extends ViewDataBinding {
  @NonNull
  public final EvaluatingView animationView;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final FrameLayout oneLineFrame;

  @NonNull
  public final TextView oneLineText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ImageView replayButton;

  @NonNull
  public final ConstraintLayout threeButtonLayout;

  @NonNull
  public final ConstraintLayout twoLineFrame;

  @NonNull
  public final TextView twoLineText;

  @NonNull
  public final TextView twoLineText1;

  /**
   * Each argument goes straight into the field of the same name, in alphabetical order. Because
   * the ImageViews, the ConstraintLayouts and the twoLine TextViews come in same-typed runs,
   * passing two of them in swapped order still compiles and casts, but it binds the wrong view to
   * each field.
   */
  protected MereviewFollowreadviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvaluatingView animationView, ImageView contentImage, ImageView nextButton,
      FrameLayout oneLineFrame, TextView oneLineText, ImageView playButton, ImageView recordButton,
      ImageView replayButton, ConstraintLayout threeButtonLayout, ConstraintLayout twoLineFrame,
      TextView twoLineText, TextView twoLineText1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.contentImage = contentImage;
    this.nextButton = nextButton;
    this.oneLineFrame = oneLineFrame;
    this.oneLineText = oneLineText;
    this.playButton = playButton;
    this.recordButton = recordButton;
    this.replayButton = replayButton;
    this.threeButtonLayout = threeButtonLayout;
    this.twoLineFrame = twoLineFrame;
    this.twoLineText = twoLineText;
    this.twoLineText1 = twoLineText1;
  }
}
