package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class MereviewFollowreadviewBinding extends ViewDataBinding {
  protected MereviewFollowreadviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvaluatingView animationView, ImageView contentImage, ImageView nextButton,
      FrameLayout oneLineFrame, TextView oneLineText, ImageView playButton, ImageView recordButton,
      ImageView replayButton, ConstraintLayout threeButtonLayout, ConstraintLayout twoLineFrame,
      TextView twoLineText, TextView twoLineText1) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
