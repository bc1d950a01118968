/*
 * Divides, returning -1.0 for any negative numerator, and converts dp to pixels the same way
 * DpUtils does.
 */
package com.belrotec.android.yosemite.utils;

import android.content.res.Resources;

public final class MathUtils {

    public static double safeDivide(long a, int b) {
        if (a < 0) return -1.0;
        // A zero b gives Infinity, or NaN when a is 0.
        return (double) a / b;
    }

    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
