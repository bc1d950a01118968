/*
 * Builds the reset-password binding from an inflated view tree. A static table maps three view IDs
 * to slots 1–3 of the array that mapBindings fills, and slot 0 holds the root FrameLayout. The
 * private constructor hands those slots to the abstract parent in the parent's own parameter
 * order. A single dirty bit records whether a rebind is pending: invalidateAll sets it and
 * requestRebind schedules executeBindings. With no layout variables or expressions bound,
 * executeBindings only clears the bit.
 */
package com.belrotec.android.yosemite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.magicears.R;

public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts with every bit set; the constructor's invalidateAll call narrows it to 0x1, and
   * executeBindings resets it to 0.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.svReset, 1);
    viewIdSparseArray.put(R.id.codeLoginView, 2);
    viewIdSparseArray.put(R.id.backBtn, 3);
  }

  public ActivityResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 4 sizes the bindings array: one slot for each of the three mapped IDs plus slot 0
    // for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdSparseArray));
  }
  private ActivityResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (com.belrotec.android.yosemite.ui.login.ResetPasswordLayout) bindings[2]
        , (android.widget.ScrollView) bindings[1]
        );
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
