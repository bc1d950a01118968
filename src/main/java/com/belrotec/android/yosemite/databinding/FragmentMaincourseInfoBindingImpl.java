/*
 * Finds the views of the main course info layout and hands them to FragmentMaincourseInfoBinding.
 * The static block gives each view id a slot in the array that mapBindings fills. The private
 * constructor then casts those slots into the base fields, with slot 0 as the ConstraintLayout
 * root. One dirty flag, guarded by locking on the instance, tracks a pending rebind: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it. No variables or observable fields
 * are bound, so a bind pass only resets the flag.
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

public class FragmentMaincourseInfoBindingImpl extends FragmentMaincourseInfoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll sets it to
   * 0x1.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Ids take slots 1 to 13 and slot 0 is left for the root, so the array needs 14 entries.
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.top_layout, 1);
    viewIdSparseArray.put(R.id.backBtn, 2);
    viewIdSparseArray.put(R.id.courseName, 3);
    viewIdSparseArray.put(R.id.teacherIcon, 4);
    viewIdSparseArray.put(R.id.teacherName, 5);
    viewIdSparseArray.put(R.id.word_recyclerview, 6);
    viewIdSparseArray.put(R.id.preview_state, 7);
    viewIdSparseArray.put(R.id.class_state, 8);
    viewIdSparseArray.put(R.id.review_state, 9);
    viewIdSparseArray.put(R.id.preview_cardview, 10);
    viewIdSparseArray.put(R.id.class_cardview, 11);
    viewIdSparseArray.put(R.id.review_cardview, 12);
    viewIdSparseArray.put(R.id.btn_check_course, 13);
  }

  public FragmentMaincourseInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings runs inside the this(...) call, so the filled array exists before the base
    // constructor, which needs the views, runs.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewIdSparseArray));
  }
  private FragmentMaincourseInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast reads the slot the static block gave that id. For example, bindings[13] is
    // btn_check_course for checkCourseButton. The local field count is 0 because nothing
    // observable is tracked.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.Button) bindings[13]
        , (com.belrotec.android.yosemite.magicears.MainCourseInfoCardView) bindings[11]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (com.belrotec.android.yosemite.magicears.MainCourseInfoCardView) bindings[10]
        , (android.widget.ImageView) bindings[7]
        , (com.belrotec.android.yosemite.magicears.MainCourseInfoCardView) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root view's tag once mapping is done.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Comes last, so the first rebind is requested only after every field is assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps this write from racing with the clear in executeBindings.
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the initial -1.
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
    // Only clears the flag. No view property is set here, so a bind pass leaves the views as
    // inflated.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
