/*
 * Finds the views of the reset password layout and passes them to LayoutResetPasswordBinding. The
 * static block gives eleven ids slots 1 to 11, and mapBindings fills a 12-entry array with the
 * RelativeLayout root at slot 0. Unlike the other bindings here, this class keeps no root field of
 * its own and uses the base's rootRelativeLayout. A dirty flag, locked on the instance, is set by
 * invalidateAll and cleared by executeBindings.
 */
package com.belrotec.android.yosemite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.magicears.R;

public class LayoutResetPasswordBindingImpl extends LayoutResetPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  /**
   * -1 reads as pending until invalidateAll sets 0x1.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.phoneLayout, 1);
    viewIdSparseArray.put(R.id.phoneIcon, 2);
    viewIdSparseArray.put(R.id.phoneText, 3);
    viewIdSparseArray.put(R.id.verifyCodeLayout, 4);
    viewIdSparseArray.put(R.id.verifyCodeIcon, 5);
    viewIdSparseArray.put(R.id.verifyCodeText, 6);
    viewIdSparseArray.put(R.id.sendCodeButton, 7);
    viewIdSparseArray.put(R.id.passwordLayout, 8);
    viewIdSparseArray.put(R.id.passwordIcon, 9);
    viewIdSparseArray.put(R.id.passwordText, 10);
    viewIdSparseArray.put(R.id.loginButton, 11);
  }

  public LayoutResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 12 is the root slot plus eleven mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIdSparseArray));
  }
  private LayoutResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the root, goes first as rootRelativeLayout. The rest follow the base parameters,
    // e.g. bindings[11] (id loginButton) as loginButton.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.Button) bindings[11]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (android.widget.EditText) bindings[10]
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.EditText) bindings[3]
        , (android.widget.Button) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.EditText) bindings[6]
        );
    // Works only because the base constructor has already assigned rootRelativeLayout from slot 0.
    // It clears that root view's tag after mapping.
    this.rootRelativeLayout.setTag(null);
    // Attaches this binding to the root view so it can be found from there.
    setRootTag(root);
    // Last, so the rebind is requested with the root field already set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Locked so it does not interleave with the reset in executeBindings.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag counts as a pending rebind.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id; nothing is stored.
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
      // Resets the flag without updating any view.
      this.dirtyFlags = 0;
    }
  }
}
