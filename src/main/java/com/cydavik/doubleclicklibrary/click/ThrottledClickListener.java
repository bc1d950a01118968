/*
 * A click listener that exposes a type code and wraps another click listener.
 */
package com.cydavik.doubleclicklibrary.click;

import android.view.View;

public interface ThrottledClickListener extends View.OnClickListener {
     int getType();
     View.OnClickListener getOnclickListener();
     void setOnclickListener(View.OnClickListener listener);
}
