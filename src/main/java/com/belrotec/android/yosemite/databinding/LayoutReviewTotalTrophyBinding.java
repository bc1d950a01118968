/*
 * Base for the total trophy layout binding. Its constructor receives the trophy views from
 * LayoutReviewTotalTrophyBindingImpl, passes the root and local field count to ViewDataBinding,
 * and declares no view fields.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutReviewTotalTrophyBinding extends ViewDataBinding {
  protected LayoutReviewTotalTrophyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView totalTrophy, ConstraintLayout totalTrophyLayout,
      TextView totalTrophyText, TextView trophyAddText) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
