/*
 * Turns an inflated course-list layout into a binding. The static ID table puts six views in slots
 * 1–6 of the array that mapBindings builds, with the root LinearLayout at slot 0. The private
 * constructor reorders those slots into the parent's parameters, then tags the root and requests
 * an initial rebind. A dirty flag guarded by the instance lock connects invalidateAll,
 * hasPendingBindings and executeBindings. With no variables declared, a rebind has no view updates
 * to perform.
 */
package com.belrotec.android.yosemite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.magicears.R;

public class FragmentAiCourseListBindingImpl extends FragmentAiCourseListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Every bit is set until invalidateAll narrows it to 0x1 during construction; executeBindings
   * clears it to 0.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.appBar, 1);
    viewIdSparseArray.put(R.id.topTitle, 2);
    viewIdSparseArray.put(R.id.courseList, 3);
    viewIdSparseArray.put(R.id.courseListEmpty, 4);
    viewIdSparseArray.put(R.id.courseListFailed, 5);
    viewIdSparseArray.put(R.id.refreshFailedButton, 6);
  }

  public FragmentAiCourseListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: six mapped views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdSparseArray));
  }
  private FragmentAiCourseListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Worked mapping: appBar is slot 1 and courseList is slot 3, so the parent receives bindings
    // 1, 3, 4, 5, 6 and then 2, because topTitle (slot 2) is its last parameter.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (com.belrotec.android.yosemite.base.lrecyclerview.recyclerview.LRecyclerView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.Button) bindings[6]
        , (android.widget.TextView) bindings[2]
        );
    // Slot 0 is always the root view, which mapBindings places there itself.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
