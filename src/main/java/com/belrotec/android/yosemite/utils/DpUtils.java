/*
 * Converts dp to whole pixels using the system density; the added 0.5 rounds the result, e.g. 10dp
 * at 2.75 gives 28.
 */
package com.belrotec.android.yosemite.utils;

import android.content.res.Resources;

public final class DpUtils {

    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
