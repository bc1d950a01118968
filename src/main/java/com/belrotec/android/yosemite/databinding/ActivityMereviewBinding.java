package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.ui.preview.LeavePreviewHintView;
import com.belrotec.android.yosemite.ui.preview.MEReviewChooseView;
import com.belrotec.android.yosemite.ui.preview.MEReviewRolePlayView;
import com.belrotec.android.yosemite.ui.preview.MEReviewSentenceView;
import com.belrotec.android.yosemite.ui.preview.MeReviewFollowReadView;
import com.belrotec.android.yosemite.ui.preview.PreviewCompleteView;
import com.belrotec.android.yosemite.ui.preview.ScoreStarView;
import com.belrotec.android.yosemite.ui.preview.SixScoreStarView;
import com.belrotec.android.yosemite.ui.preview.TotalScoreStarView;
import com.belrotec.android.yosemite.ui.preview.TrophyStarScoreView;

/**
 * Base binding for a review layout that exposes fourteen views as public fields. They are score
 * and star views, choose, sentence, role-play and follow-read views, a selection area with an
 * arrow image and a list, and completion and leave-hint views. The generated subclass fills every
 * field from the inflated tree.
 */
public abstract class ActivityMereviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final MEReviewChooseView chooseView;

  @NonNull
  public final PreviewCompleteView completeView;

  @NonNull
  public final MeReviewFollowReadView followReadView;

  @NonNull
  public final LeavePreviewHintView leavePreviewView;

  @NonNull
  public final FrameLayout reviewBackLayout;

  @NonNull
  public final MEReviewRolePlayView rolePlayView;

  /**
   * Mind the types: scoreStarView holds a TotalScoreStarView, while starView holds a ScoreStarView
   * and sixStarView a SixScoreStarView.
   */
  @NonNull
  public final TotalScoreStarView scoreStarView;

  @NonNull
  public final LinearLayout selectLayout;

  /**
   * A RecyclerView shows no rows until an adapter and a layout manager are attached. This binding
   * attaches neither.
   */
  @NonNull
  public final RecyclerView selectView;

  @NonNull
  public final MEReviewSentenceView sentenceView;

  @NonNull
  public final SixScoreStarView sixStarView;

  @NonNull
  public final ScoreStarView starView;

  @NonNull
  public final TrophyStarScoreView trophyStarScoreView;

  /**
   * The parameters follow the alphabetical order of the view names, not their order in the layout.
   * The subclass picks each one from the matching slot of its bindings array.
   */
  protected ActivityMereviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowImage, MEReviewChooseView chooseView, PreviewCompleteView completeView,
      MeReviewFollowReadView followReadView, LeavePreviewHintView leavePreviewView,
      FrameLayout reviewBackLayout, MEReviewRolePlayView rolePlayView,
      TotalScoreStarView scoreStarView, LinearLayout selectLayout, RecyclerView selectView,
      MEReviewSentenceView sentenceView, SixScoreStarView sixStarView, ScoreStarView starView,
      TrophyStarScoreView trophyStarScoreView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImage = arrowImage;
    this.chooseView = chooseView;
    this.completeView = completeView;
    this.followReadView = followReadView;
    this.leavePreviewView = leavePreviewView;
    this.reviewBackLayout = reviewBackLayout;
    this.rolePlayView = rolePlayView;
    this.scoreStarView = scoreStarView;
    this.selectLayout = selectLayout;
    this.selectView = selectView;
    this.sentenceView = sentenceView;
    this.sixStarView = sixStarView;
    this.starView = starView;
    this.trophyStarScoreView = trophyStarScoreView;
  }
}
