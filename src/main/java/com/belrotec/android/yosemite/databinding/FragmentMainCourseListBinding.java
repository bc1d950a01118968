/*
 * Groups the main course-list fragment's views: an LRecyclerView, an empty-state LinearLayout with
 * its TextView, a failed-state LinearLayout with a refresh Button, and an ImageView named
 * wdButton. The subclass fills them once through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerView;

public abstract class FragmentMainCourseListBinding extends ViewDataBinding {
  @NonNull
  public final LRecyclerView courseList;

  @NonNull
  public final LinearLayout courseListEmpty;

  @NonNull
  public final TextView courseListEmptyText;

  @NonNull
  public final LinearLayout courseListFailed;

  @NonNull
  public final Button refreshFailedButton;

  @NonNull
  public final ImageView wdButton;

  /**
   * Parameters follow the alphabetical order of the field names. The two LinearLayout parameters
   * share a type, so swapping them would go unnoticed by the casts.
   */
  protected FragmentMainCourseListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LRecyclerView courseList, LinearLayout courseListEmpty, TextView courseListEmptyText,
      LinearLayout courseListFailed, Button refreshFailedButton, ImageView wdButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.courseList = courseList;
    this.courseListEmpty = courseListEmpty;
    this.courseListEmptyText = courseListEmptyText;
    this.courseListFailed = courseListFailed;
    this.refreshFailedButton = refreshFailedButton;
    this.wdButton = wdButton;
  }
}
