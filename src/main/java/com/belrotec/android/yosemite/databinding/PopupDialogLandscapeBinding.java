/*
 * Abstract base for the landscape popup binding. Its constructor takes the seven views but only
 * forwards the binding component, root and field count to ViewDataBinding, and it keeps no view
 * references.
 */
package com.belrotec.android.yosemite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PopupDialogLandscapeBinding extends ViewDataBinding {
  protected PopupDialogLandscapeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bonnyImg, TextView contentText, Button noBtn, View space, TextView titleText,
      Button yesBtn, Button yesLBtn) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
