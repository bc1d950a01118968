/*
 * Binds the twelve-view layout under a ConstraintLayout root. The public constructor runs one
 * mapBindings pass over 13 slots, the private one casts each slot into the parent's matching
 * field, and then the whole binding is marked dirty. No variables or observed fields exist, so a
 * rebind changes nothing on screen and only resets dirtyFlags. The id-to-slot table and the casts
 * match MereviewFollowreadviewBindingImpl slot for slot.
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

public class MereviewFollowreadview43BindingImpl extends MereviewFollowreadview43Binding {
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
    // Slots follow the order below, with the content image first and the EvaluatingView last at
    // 12. Slot 0 is reserved for the root, so the count passed to mapBindings is 13.
    viewIdSparseArray.put(R.id.content_image, 1);
    viewIdSparseArray.put(R.id.oneLine_frame, 2);
    viewIdSparseArray.put(R.id.oneLine_text, 3);
    viewIdSparseArray.put(R.id.twoLine_frame, 4);
    viewIdSparseArray.put(R.id.twoLine_text, 5);
    viewIdSparseArray.put(R.id.twoLine_text1, 6);
    viewIdSparseArray.put(R.id.play_button, 7);
    viewIdSparseArray.put(R.id.threeButtonLayout, 8);
    viewIdSparseArray.put(R.id.replay_button, 9);
    viewIdSparseArray.put(R.id.record_button, 10);
    viewIdSparseArray.put(R.id.next_button, 11);
    viewIdSparseArray.put(R.id.animationView, 12);
  }

  public MereviewFollowreadview43BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdSparseArray));
  }
  private MereviewFollowreadview43BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parameters are in alphabetical order by field, while slots follow the table above, so the
    // indices jump. The first argument, animationView, reads bindings[12], and playButton reads
    // bindings[7]. Adding a view means a new slot, a larger count and a cast at the right
    // position.
    super(bindingComponent, root, 0
        , (com.belrotec.android.yosemite.ui.review.EvaluatingView) bindings[12]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's plain tag is cleared after mapBindings has run. setRootTag then links this
    // binding to the root view.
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
