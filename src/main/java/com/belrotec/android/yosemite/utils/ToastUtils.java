package com.belrotec.android.yosemite.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * 全局 Toast，新的提示会替换正在显示的提示；可在任意线程调用。
 */
public final class ToastUtils {

    private static Toast toast;

    private ToastUtils() {
    }

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        show(Utils.getAppContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void cancelToast() {
        Utils.runOnUiThread(() -> {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        });
    }

    private static void show(CharSequence text, int duration) {
        // An empty text shows nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        Utils.runOnUiThread(() -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(Utils.getAppContext(), text, duration);
            toast.show();
        });
    }
}
