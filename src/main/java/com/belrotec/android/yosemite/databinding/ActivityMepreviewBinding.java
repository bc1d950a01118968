package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.ui.preview.LeavePreviewHintView;
import com.belrotec.android.yosemite.ui.preview.MeReviewFollowReadView;
import com.belrotec.android.yosemite.ui.preview.PreviewCompleteView;
import com.belrotec.android.yosemite.ui.preview.ScoreStarView;
import com.belrotec.android.yosemite.ui.preview.TotalScoreStarView;
import com.belrotec.android.yosemite.ui.preview.TrophyStarScoreView;

/**
 * Base binding for a preview layout. It exposes seven views, six of them custom views from the
 * preview package plus one FrameLayout, as public fields that the generated subclass fills.
 */
public abstract class ActivityMepreviewBinding extends ViewDataBinding {
  @NonNull
  public final PreviewCompleteView completeView;

  @NonNull
  public final MeReviewFollowReadView followReadView;

  @NonNull
  public final LeavePreviewHintView leavePreviewView;

  @NonNull
  public final FrameLayout reviewBackLayout;

  /**
   * Mind the types: scoreStarView holds a TotalScoreStarView, while starView below holds a
   * ScoreStarView.
   */
  @NonNull
  public final TotalScoreStarView scoreStarView;

  @NonNull
  public final ScoreStarView starView;

  @NonNull
  public final TrophyStarScoreView trophyStarScoreView;

  /**
   * The parameters follow the alphabetical order of the view names, not their order in the layout.
   * The subclass picks each one from the matching slot of its bindings array.
   */
  protected ActivityMepreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PreviewCompleteView completeView, MeReviewFollowReadView followReadView,
      LeavePreviewHintView leavePreviewView, FrameLayout reviewBackLayout,
      TotalScoreStarView scoreStarView, ScoreStarView starView,
      TrophyStarScoreView trophyStarScoreView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeView = completeView;
    this.followReadView = followReadView;
    this.leavePreviewView = leavePreviewView;
    this.reviewBackLayout = reviewBackLayout;
    this.scoreStarView = scoreStarView;
    this.starView = starView;
    this.trophyStarScoreView = trophyStarScoreView;
  }
}
