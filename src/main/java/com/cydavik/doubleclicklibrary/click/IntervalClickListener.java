/*
 * Forwards a click only when more than interval milliseconds, 1000 by default, have passed since
 * the last forwarded click.
 */
package com.cydavik.doubleclicklibrary.click;

import android.view.View;

import java.util.Calendar;

public class IntervalClickListener extends BaseThrottledClickListener {
    private long interval = 1000;
    private long lastClickTime=0;


    public IntervalClickListener() {

    }

    @Override
    public boolean shouldTrigger(View v) {
        Calendar calendar = Calendar.getInstance();
        long nowClickTime = calendar.getTimeInMillis();
        long delta = nowClickTime - lastClickTime;
        // The test is strict: with 1000 ms, a click exactly 1000 ms later is dropped, and dropped
        // clicks leave lastClickTime unchanged.
        if (delta>interval){
            lastClickTime = nowClickTime;
            return true;
        }
        return false;
    }

    public IntervalClickListener(long interval){
        this.interval = interval;
    }

    @Override
    public int getType() {
        return 0;
    }
}
