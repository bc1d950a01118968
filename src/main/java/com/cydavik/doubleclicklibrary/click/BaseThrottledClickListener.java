/*
 * Wraps a View.OnClickListener and forwards a click only when the subclass's shouldTrigger
 * approves, then calls afterClick; while no listener is set, clicks are dropped before
 * shouldTrigger runs.
 */
package com.cydavik.doubleclicklibrary.click;

import android.view.View;

public abstract class BaseThrottledClickListener implements ThrottledClickListener {

    private View.OnClickListener listener;

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public View.OnClickListener getOnclickListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (listener==null) return;
        if (shouldTrigger(v)){
            listener.onClick(v);
            afterClick(v);
        }
    }

    @Override
    public void setOnclickListener(View.OnClickListener listener) {
    this.listener = listener;
    }

    public abstract boolean shouldTrigger(View v);
    public  void afterClick(View v){

    }
}
