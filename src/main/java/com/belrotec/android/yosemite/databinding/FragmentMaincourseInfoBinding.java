/*
 * Holds typed references to the views of the main course info screen, so fragment code reaches
 * them as fields instead of looking each one up by id. FragmentMaincourseInfoBindingImpl finds the
 * views, casts them and passes them into the constructor in a fixed order. Each field is final and
 * is assigned once, there. The root view and the local field count go on to ViewDataBinding.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.magicears.MainCourseInfoCardView;

public abstract class FragmentMaincourseInfoBinding extends ViewDataBinding {
  /**
   * Filled from slot 2 of the mapped array, the view with id backBtn.
   */
  @NonNull
  public final FrameLayout backButtonLayout;

  @NonNull
  public final Button checkCourseButton;

  /**
   * Slot 11, id class_cardview. The preview and review cards come from slots 10 and 12.
   */
  @NonNull
  public final MainCourseInfoCardView classCardView;

  @NonNull
  public final ImageView classStateIcon;

  @NonNull
  public final TextView courseNameText;

  @NonNull
  public final MainCourseInfoCardView previewCardView;

  @NonNull
  public final MainCourseInfoCardView reviewCardView;

  @NonNull
  public final ImageView reviewStateIcon;

  @NonNull
  public final TextView teacherNameText;

  /**
   * Slot 6, the view with id word_recyclerview, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout wordLayout;

  /**
   * Parameters must keep the order in which the subclass casts its slots. Swapping two arguments
   * of the same type, such as the three MainCourseInfoCardView ones, still compiles but binds the
   * wrong view.
   */
  protected FragmentMaincourseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout backButtonLayout, Button checkCourseButton,
      MainCourseInfoCardView classCardView, ImageView classStateIcon, TextView courseNameText,
      MainCourseInfoCardView previewCardView, ImageView previewStateIcon,
      MainCourseInfoCardView reviewCardView, ImageView reviewStateIcon, ImageView teacherIcon,
      TextView teacherNameText, LinearLayout topLayout, LinearLayout wordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButtonLayout = backButtonLayout;
    this.checkCourseButton = checkCourseButton;
    this.classCardView = classCardView;
    this.classStateIcon = classStateIcon;
    this.courseNameText = courseNameText;
    this.previewCardView = previewCardView;
    this.reviewCardView = reviewCardView;
    this.reviewStateIcon = reviewStateIcon;
    this.teacherNameText = teacherNameText;
    this.wordLayout = wordLayout;
  }
}
