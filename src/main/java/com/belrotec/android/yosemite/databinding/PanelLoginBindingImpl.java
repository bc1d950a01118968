/*
 * Binds the login panel layout under a RelativeLayout root. The public constructor makes one
 * mapBindings pass over 16 slots, and the private constructor casts the fifteen child slots into
 * the parent's fields and keeps slot 0 as rootLayout. The constructor ends with invalidateAll, so
 * a rebind is pending from the start. executeBindings updates no view and only clears dirtyFlags,
 * since no variable or observed field exists.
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

public class PanelLoginBindingImpl extends PanelLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    // Slots run from the login text at 1 to the quick-login text at 15. With the root in slot 0,
    // that gives the count of 16.
    viewIdSparseArray.put(R.id.loginText, 1);
    viewIdSparseArray.put(R.id.loginSwitch, 2);
    viewIdSparseArray.put(R.id.switchRegionText, 3);
    viewIdSparseArray.put(R.id.phoneInput, 4);
    viewIdSparseArray.put(R.id.verifyCodeLayout, 5);
    viewIdSparseArray.put(R.id.verifyCodeInput, 6);
    viewIdSparseArray.put(R.id.sendCodeButton, 7);
    viewIdSparseArray.put(R.id.passwordLayout, 8);
    viewIdSparseArray.put(R.id.passwordInput, 9);
    viewIdSparseArray.put(R.id.forgetPassword, 10);
    viewIdSparseArray.put(R.id.loginButton, 11);
    viewIdSparseArray.put(R.id.protocolCheckbox, 12);
    viewIdSparseArray.put(R.id.protocolButton, 13);
    viewIdSparseArray.put(R.id.quickLoginIcon, 14);
    viewIdSparseArray.put(R.id.quickLoginText, 15);
  }

  public PanelLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, viewIdSparseArray));
  }
  private PanelLoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parameter order is alphabetical, so the indices do not climb. forgetPassword reads
    // bindings[10], loginButton bindings[11], loginSwitch bindings[2] and loginText bindings[1].
    // Reordering the slot table without changing these indices would put views in the wrong fields
    // or throw ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (android.widget.Button) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.EditText) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.EditText) bindings[4]
        , (android.widget.TextView) bindings[13]
        , (android.widget.CheckBox) bindings[12]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.EditText) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // The root's plain tag is cleared once mapBindings is done with the tree. setRootTag then ties
    // this binding to the root view.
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
