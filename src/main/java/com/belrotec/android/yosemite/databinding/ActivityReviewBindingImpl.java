/*
 * Wires the review screen's binding to its view tree. mapBindings walks the inflated hierarchy and
 * uses the static ID table to place seven views in slots 1–7, with the root RelativeLayout in slot
 * 0. The private constructor then casts each slot and passes it to the parent in the parent's
 * parameter order. A one-bit dirty flag, guarded by the instance lock, tracks whether a rebind is
 * pending. Because no variables are declared, rebinding writes nothing to the views.
 */
package com.belrotec.android.yosemite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.magicears.R;

public class ActivityReviewBindingImpl extends ActivityReviewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Every bit is set at first; invalidateAll in the constructor replaces this with 0x1, and
   * executeBindings later sets it to 0.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.frameLayout, 1);
    viewIdSparseArray.put(R.id.titleText, 2);
    viewIdSparseArray.put(R.id.subtitleText, 3);
    viewIdSparseArray.put(R.id.trophyLayout, 4);
    viewIdSparseArray.put(R.id.viewPager, 5);
    viewIdSparseArray.put(R.id.secondButton, 6);
    viewIdSparseArray.put(R.id.firstButton, 7);
  }

  public ActivityReviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the seven ID-mapped views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdSparseArray));
  }
  private ActivityReviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Worked mapping: firstButton is registered as slot 7 and titleText as slot 2, so bindings[7]
    // is passed first and bindings[2] fifth. This matches the parent's alphabetical parameters.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (com.belrotec.android.yosemite.ui.review.TrophyLayout) bindings[4]
        , (androidx.viewpager.widget.ViewPager) bindings[5]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
