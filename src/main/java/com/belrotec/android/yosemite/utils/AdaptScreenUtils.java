/*
 * Forces the xdpi of display metrics to one value: adaptToSystem takes the system resources' own
 * xdpi, and setXdpi writes it into the system and application metrics and then into the
 * DisplayMetrics objects held in fields of the resources class hierarchy. The reflective field
 * scan runs on the first call only and its result is kept in metricsFields. Later calls just
 * reapply the value to those cached fields.
 */
package com.belrotec.android.yosemite.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class AdaptScreenUtils {

    /**
     * Null until the first scan. Afterwards it holds the accessible DisplayMetrics fields found on
     * the class of the first resources object passed in, and it is reused for every later object.
     */
    private static List<Field> metricsFields;

    private static void setXdpi(Resources res, float xdpi) {
        res.getDisplayMetrics().xdpi = xdpi;
        Utils.getAppContext().getResources().getDisplayMetrics().xdpi = xdpi;
        collectMetricsFields(res, xdpi);
    }

    private static void applyMetricsFields(Resources res, float xdpi) {
        for (Field field : metricsFields) {
            try {
                DisplayMetrics dm = (DisplayMetrics) field.get(res);
                if (dm == null) continue;
                dm.xdpi = xdpi;
            } catch (Exception e) {
                Log.e("AdaptScreenUtils", "applyMetricsFields: " + e);
            }
        }
    }

    private static void collectMetricsFields(Resources res, float xdpi) {
        if (metricsFields == null) {
            metricsFields = new ArrayList<>();
            Class resClass = res.getClass();
            Field[] declaredFields = resClass.getDeclaredFields();
            // Walk up the class hierarchy looking for DisplayMetrics fields
            while (declaredFields != null && declaredFields.length > 0) {
                for (Field field : declaredFields) {
                    if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                        field.setAccessible(true);
                        DisplayMetrics dm = getMetricsFromField(res, field);
                        if (dm != null) {
                            metricsFields.add(field);
                            dm.xdpi = xdpi;
                        }
                    }
                }
                resClass = resClass.getSuperclass();
                if (resClass == null) return;
                declaredFields = resClass.getDeclaredFields();
            }
        } else {
            applyMetricsFields(res, xdpi);
        }
    }

    static void adaptToSystem() {
        setXdpi(Resources.getSystem(), Resources.getSystem().getDisplayMetrics().xdpi);
    }

    private static DisplayMetrics getMetricsFromField(Resources res, Field field) {
        try {
            return (DisplayMetrics) field.get(res);
        } catch (Exception e) {
            Log.e("AdaptScreenUtils", "getMetricsFromField: " + e);
            return null;
        }
    }
}
