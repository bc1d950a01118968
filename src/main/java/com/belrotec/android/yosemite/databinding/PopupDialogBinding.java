/*
 * Abstract binding for the popup dialog layout that holds its seven views in public final fields.
 * PopupDialogBindingImpl resolves the views from the inflated layout and passes them to the
 * constructor. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view once.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PopupDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bonnyImg;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final Button noBtn;

  @NonNull
  public final View space;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button yesBtn;

  @NonNull
  public final Button yesLBtn;

  protected PopupDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bonnyImg, TextView contentText, Button noBtn, View space, TextView titleText,
      Button yesBtn, Button yesLBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bonnyImg = bonnyImg;
    this.contentText = contentText;
    this.noBtn = noBtn;
    this.space = space;
    this.titleText = titleText;
    this.yesBtn = yesBtn;
    this.yesLBtn = yesLBtn;
  }
}
