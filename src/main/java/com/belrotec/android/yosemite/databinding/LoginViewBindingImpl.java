/*
 * Binds the login screen layout under a ConstraintLayout root. The public constructor collects the
 * root and its two id-bearing children in one mapBindings pass, and the private constructor casts
 * them into the parent's fields. The dirty flag starts at -1, invalidateAll resets it to 1, and
 * executeBindings sets it to 0 without updating any view.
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

public class LoginViewBindingImpl extends LoginViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    // The two children take slots 1 and 2 after the root in slot 0, so mapBindings is asked for 3
    // slots. A new id needs the next slot number and a larger count.
    viewIdSparseArray.put(R.id.loginPanel, 1);
    viewIdSparseArray.put(R.id.selfTestContainer, 2);
  }

  public LoginViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdSparseArray));
  }
  private LoginViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.belrotec.android.yosemite.ui.login.PanelLogin) bindings[1]
        , (android.widget.FrameLayout) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is set before requestRebind, so hasPendingBindings reports true until the
        // scheduled executeBindings clears it.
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
