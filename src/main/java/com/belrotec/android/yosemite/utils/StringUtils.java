/*
 * Holds small string helpers: a null-or-empty check, and a resource string lookup that yields ""
 * for an unknown id. It also has a whole-number test for floats.
 */
package com.belrotec.android.yosemite.utils;

import android.content.res.Resources;

import androidx.annotation.StringRes;

public final class StringUtils {

    public static boolean isEmpty(final CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getString(@StringRes final int resId) {
        try {
            return Utils.getAppContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static boolean isIntegerValue(float value) {
        // True when the remainder by 1 is zero, e.g. 3.0f gives true and 2.5f gives false; NaN and
        // infinities give a NaN remainder and so false.
        return !(value % 1 != 0);
    }
}
