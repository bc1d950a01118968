/*
 * Exposes the views of the evaluating overlay: two LottieAnimationView instances, a
 * CircularProgressView, a stop view, a guide image and a replay icon. LayoutEvaluatingBindingImpl
 * supplies them in parameter order from its mapped slots. The root and local field count go to
 * ViewDataBinding.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.belrotec.android.yosemite.base.CircularProgressView;

public abstract class LayoutEvaluatingBinding extends ViewDataBinding {
  /**
   * Slot 4, id evaluatingView.
   */
  @NonNull
  public final LottieAnimationView evaluatingAnimationView;

  @NonNull
  public final ImageView guideImage;

  @NonNull
  public final CircularProgressView recordingProgressView;

  /**
   * Slot 2, id recordingStop, typed as a plain View.
   */
  @NonNull
  public final View recordingStopView;

  /**
   * Slot 1, id recordingView.
   */
  @NonNull
  public final LottieAnimationView recordingAnimationView;

  @NonNull
  public final ImageView replayIcon;

  /**
   * Both Lottie parameters share a type, so swapping them still compiles but binds the wrong
   * animation.
   */
  protected LayoutEvaluatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView evaluatingAnimationView, ImageView guideImage,
      CircularProgressView recordingProgressView, View recordingStopView,
      LottieAnimationView recordingAnimationView, ImageView replayIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.evaluatingAnimationView = evaluatingAnimationView;
    this.guideImage = guideImage;
    this.recordingProgressView = recordingProgressView;
    this.recordingStopView = recordingStopView;
    this.recordingAnimationView = recordingAnimationView;
    this.replayIcon = replayIcon;
  }
}
