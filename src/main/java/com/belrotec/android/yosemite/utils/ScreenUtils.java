/*
 * Reports the screen density and the full display size in pixels and dp, all read through the
 * application context.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * 获得屏幕密度值
     *
     * @return 屏幕密度
     */
    public static float getDensity() {
        return Utils.getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕的宽度（单位：px）
     *
     * @return 屏幕宽
     */
    public static int getScreenWidth() {
        //获取WindowManager
        WindowManager wm = (WindowManager) Utils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Returns -1 when no WindowManager is available. getScreenWidthDp then divides that -1 by
        // the density.
        if (wm == null) return -1;
        //获取屏幕的宽和高
        Point point = new Point();
        // From API 17, getRealSize includes system decorations such as the navigation bar. Older
        // devices use getSize instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }


    public static int getScreenWidthDp() {
        // Converts pixels to dp, rounded to the nearest whole number. For example, 1080 px at
        // density 2.75 gives 392.7, plus 0.5 truncates to 393.
        return (int) (getScreenWidth() / getDensity() + 0.5);
    }

    /**
     * 获取屏幕的高度 px
     *
     * @return 屏幕高
     */
    public static int getScreenHeight() {
        //获取WindowManager
        WindowManager wm = (WindowManager) Utils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Gives -1 without a WindowManager, like the width method.
        if (wm == null) return -1;
        //获取屏幕的宽和高
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }


    public static int getScreenHeightDp() {
        return (int) (getScreenHeight() / getDensity() + 0.5);
    }

}
