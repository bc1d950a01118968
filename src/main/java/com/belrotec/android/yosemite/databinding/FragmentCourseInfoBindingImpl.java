/*
 * Connects the course-info layout to its binding. A static table assigns seventeen view IDs to
 * slots 1–17, and mapBindings fills those slots by walking the inflated tree, with the root
 * LinearLayout at slot 0. The private constructor casts each slot and passes it to the parent in
 * alphabetical parameter order, so slot numbers and argument positions differ. A single dirty bit,
 * read and written under the instance lock, decides whether a rebind is pending. Rebinding has no
 * expressions to evaluate.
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

public class FragmentCourseInfoBindingImpl extends FragmentCourseInfoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdSparseArray;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Every bit is set until the constructor's invalidateAll call sets it to 0x1; executeBindings
   * then resets it to 0.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    viewIdSparseArray = new SparseIntArray();
    viewIdSparseArray.put(R.id.backBtn, 1);
    viewIdSparseArray.put(R.id.courseImage, 2);
    viewIdSparseArray.put(R.id.courseTopic, 3);
    viewIdSparseArray.put(R.id.teacherIcon, 4);
    viewIdSparseArray.put(R.id.teacherName, 5);
    // Each group is registered in layout order: button, state, icon, over-icon. Class takes slots
    // 6–9, review 10–13 and report 14–17.
    viewIdSparseArray.put(R.id.classButton, 6);
    viewIdSparseArray.put(R.id.classState, 7);
    viewIdSparseArray.put(R.id.classIcon, 8);
    viewIdSparseArray.put(R.id.classOverIcon, 9);
    viewIdSparseArray.put(R.id.reviewButton, 10);
    viewIdSparseArray.put(R.id.reviewState, 11);
    viewIdSparseArray.put(R.id.reviewIcon, 12);
    viewIdSparseArray.put(R.id.reviewOverIcon, 13);
    viewIdSparseArray.put(R.id.reportButton, 14);
    viewIdSparseArray.put(R.id.reportState, 15);
    viewIdSparseArray.put(R.id.reportIcon, 16);
    viewIdSparseArray.put(R.id.reportOverIcon, 17);
  }

  public FragmentCourseInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 18 slots: the seventeen mapped views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewIdSparseArray));
  }
  private FragmentCourseInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Worked mapping: classButton is slot 6, classIcon slot 8, classOverIcon slot 9 and classState
    // slot 7. The parent therefore receives bindings 6, 8, 9 and 7 for its alphabetical class
    // parameters.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a first executeBindings pass, so hasPendingBindings
    // reports true until that pass runs.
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
