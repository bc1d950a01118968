/*
 * Exposes the course-info fragment's seventeen views as final public fields: a back button, the
 * course image and topic, the teacher icon and name, and three parallel groups for class, review
 * and report. Each of those groups is made of a LinearLayout button with state, icon and over-icon
 * ImageViews. The subclass fills every field once through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentCourseInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout classButton;

  @NonNull
  public final ImageView classIcon;

  @NonNull
  public final ImageView classOverIcon;

  @NonNull
  public final ImageView classState;

  @NonNull
  public final ImageView courseImage;

  @NonNull
  public final TextView courseTopic;

  @NonNull
  public final LinearLayout reportButton;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final ImageView reportOverIcon;

  @NonNull
  public final ImageView reportState;

  @NonNull
  public final LinearLayout reviewButton;

  @NonNull
  public final ImageView reviewIcon;

  @NonNull
  public final ImageView reviewOverIcon;

  @NonNull
  public final ImageView reviewState;

  @NonNull
  public final ImageView teacherIcon;

  @NonNull
  public final TextView teacherName;

  /**
   * Parameters are in the alphabetical order of the field names. Twelve of them are ImageViews,
   * and a swapped pair of ImageViews passes every cast, so the order has to be checked by name
   * against the subclass's slot numbers.
   */
  protected FragmentCourseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, LinearLayout classButton, ImageView classIcon, ImageView classOverIcon,
      ImageView classState, ImageView courseImage, TextView courseTopic, LinearLayout reportButton,
      ImageView reportIcon, ImageView reportOverIcon, ImageView reportState,
      LinearLayout reviewButton, ImageView reviewIcon, ImageView reviewOverIcon,
      ImageView reviewState, ImageView teacherIcon, TextView teacherName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.classButton = classButton;
    this.classIcon = classIcon;
    this.classOverIcon = classOverIcon;
    this.classState = classState;
    this.courseImage = courseImage;
    this.courseTopic = courseTopic;
    this.reportButton = reportButton;
    this.reportIcon = reportIcon;
    this.reportOverIcon = reportOverIcon;
    this.reportState = reportState;
    this.reviewButton = reviewButton;
    this.reviewIcon = reviewIcon;
    this.reviewOverIcon = reviewOverIcon;
    this.reviewState = reviewState;
    this.teacherIcon = teacherIcon;
    this.teacherName = teacherName;
  }
}
