/*
 * Exposes the navigation fragment's TabLayout, the LinearLayout around it, and a ViewPager as
 * final public fields. The subclass sets them once through the protected constructor.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class FragmentMainCourseNavigationBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout navigationBar;

  @NonNull
  public final LinearLayout navigationBarLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * navigationBar precedes navigationBarLayout alphabetically, which reverses their subclass slots
   * 2 and 1.
   */
  protected FragmentMainCourseNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout navigationBar, LinearLayout navigationBarLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.navigationBarLayout = navigationBarLayout;
    this.viewPager = viewPager;
  }
}
