/*
 * Finds the views of the reset password layout and passes them to FragmentResetPasswordBinding.
 * The static block gives twelve ids slots 1 to 12, and mapBindings fills a 13-entry array whose
 * slot 0 is the ConstraintLayout root. A dirty flag, locked on the instance, is set by
 * invalidateAll and cleared by executeBindings. It is the only state a bind pass touches, since no
 * variables or observable fields exist.
 */
package com.belrotec.android.yosemite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.magicears.R;

public class FragmentResetPasswordBindingImpl extends FragmentResetPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Initial -1 reads as pending until invalidateAll sets it to 0x1.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Slot numbers here are the indexes the private constructor reads. Changing one means changing
    // the matching cast.
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.login, 1);
    viewIdSparseArray.put(R.id.loginSwitch, 2);
    viewIdSparseArray.put(R.id.tv_switch_region, 3);
    viewIdSparseArray.put(R.id.phoneText, 4);
    viewIdSparseArray.put(R.id.verifyCodeIcon, 5);
    viewIdSparseArray.put(R.id.verifyCodeText, 6);
    viewIdSparseArray.put(R.id.sendCodeButton, 7);
    viewIdSparseArray.put(R.id.verify_code_line, 8);
    viewIdSparseArray.put(R.id.passwordIcon, 9);
    viewIdSparseArray.put(R.id.passwordText, 10);
    viewIdSparseArray.put(R.id.password_line, 11);
    viewIdSparseArray.put(R.id.btn_reset_password, 12);
  }

  public FragmentResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The size 13 is one slot for the root plus twelve mapped ids. A smaller size would leave ids
    // without a slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdSparseArray));
  }
  private FragmentResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // For example, bindings[12] is btn_reset_password for resetPasswordButton, and bindings[4] is
    // phoneText for phoneEditText.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[12]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[11]
        , (android.widget.EditText) bindings[10]
        , (android.widget.EditText) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[8]
        , (android.widget.EditText) bindings[6]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root view's tag after mapping.
    this.rootLayout.setTag(null);
    // Attaches this binding to the root view so it can be found from that view.
    setRootTag(root);
    // Placed last, so a rebind is requested only once all views are assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Written under the lock so it does not interleave with the clear in executeBindings.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Nonzero means pending; this includes the starting -1.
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
    // Resets the flag and sets no view property, so views keep their inflated state.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
