/*
 * Formats epoch milliseconds as date-time text and second counts as hh:mm:ss. Date formatting
 * reuses one SimpleDateFormat per thread.
 */
package com.belrotec.android.yosemite.utils;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * Holds one formatter per thread because SimpleDateFormat is not thread-safe. getDateFormat
     * re-applies the pattern on every call, so the same instance serves every pattern on that
     * thread.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<>();

    private static SimpleDateFormat defaultDateFormat() {
        return getDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat dateFormat = dateFormatCache.get();

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            dateFormatCache.set(dateFormat);
        } else {
            dateFormat.applyPattern(pattern);
        }

        return dateFormat;
    }

    /**
     * Takes seconds; 3725 gives h=1, m=2, s=5 and "01:02:05", and hours past 99 print with more
     * than two digits.
     */
    public static String formatDuration(long duration){
        int h = (int) (duration / 3600);
        int m = (int) (duration % 3600 / 60);
        int s = (int) (duration % 60);
        return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
    }

    public static String formatTime(long time) {
        return formatMillis(time, defaultDateFormat());
    }

    public static String formatMillis(long millis, @NonNull DateFormat format) {
        return format.format(new Date(millis));
    }
}
