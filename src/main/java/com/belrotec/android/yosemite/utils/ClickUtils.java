/*
 * Two static helpers: a click debounce shared by every caller through one timestamp, and a check
 * that a RecyclerView is scrolled to its end.
 */
package com.belrotec.android.yosemite.utils;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

public final class ClickUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    private ClickUtils() {
    }

    /**
     * 与上一次点击的间隔小于 MIN_CLICK_INTERVAL 时返回 true；否则记录本次时间并返回 false。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click keeps the old time, so with clicks at 1000, 1300 and 1600 ms only the
        // second is fast; 0 marks that no click was recorded yet.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 列表是否已滑到底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
