/*
 * Bundles the course-list fragment's views: an AppBarLayout with a title TextView, an
 * LRecyclerView for the list, two LinearLayouts for the empty and failed states, and a refresh
 * Button. The subclass supplies them once through the protected constructor, and the fields are
 * final so they cannot be replaced afterwards.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentAiCourseListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LRecyclerView courseList;

  @NonNull
  public final LinearLayout courseListEmpty;

  @NonNull
  public final LinearLayout courseListFailed;

  @NonNull
  public final Button refreshFailedButton;

  @NonNull
  public final TextView topTitle;

  /**
   * Parameters run alphabetically. The two LinearLayout parameters share a type, so passing
   * courseListFailed where courseListEmpty belongs would not be caught by any cast.
   */
  protected FragmentAiCourseListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, LRecyclerView courseList, LinearLayout courseListEmpty,
      LinearLayout courseListFailed, Button refreshFailedButton, TextView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.courseList = courseList;
    this.courseListEmpty = courseListEmpty;
    this.courseListFailed = courseListFailed;
    this.refreshFailedButton = refreshFailedButton;
    this.topTitle = topTitle;
  }
}
