/*
 * Holds three TextViews of a service list panel, for the class description, teacher and trophy
 * mall entries, as final public fields that the subclass constructor sets once.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PanelServiceListBinding extends ViewDataBinding {
  @NonNull
  public final TextView classDescButton;

  @NonNull
  public final TextView teacherButton;

  @NonNull
  public final TextView trophyMallButton;

  protected PanelServiceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView classDescButton, TextView teacherButton, TextView trophyMallButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classDescButton = classDescButton;
    this.teacherButton = teacherButton;
    this.trophyMallButton = trophyMallButton;
  }
}
