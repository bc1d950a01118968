/*
 * Shows or hides the status bar for a window and moves a marked view down or up by the status bar
 * height to match. addStatusBarOffset marks the view with the plain tag "TAG_OFFSET" and records
 * under keyed tag -123 whether its top margin currently includes the offset. The decor helpers
 * find that view by its tag, so setStatusBarVisibility can add or remove the offset together with
 * the fullscreen flag. Offset work is skipped below API 19.
 */
package com.belrotec.android.yosemite.utils;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class StatusBarUtils {

    public static int getStatusBarHeight() {
        Resources resources = Utils.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void subtractStatusBarOffset(@NonNull final View view) {
        if (Build.VERSION.SDK_INT < 19) return;
        // Only addStatusBarOffset sets this flag, so a view that was never offset has no tag and
        // is left alone.
        Object tag = view.getTag(-123);
        if (tag == null) return;
        boolean isOffset = (boolean) tag;
        // Subtracting only while the flag is true keeps repeated calls from pulling the margin
        // below its original value.
        if (isOffset) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(lp.leftMargin,
                    lp.topMargin - getStatusBarHeight(),
                    lp.rightMargin,
                    lp.bottomMargin);
            view.setTag(-123, false);
        }
    }

    private static void showStatusBar(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Looks for the status bar view by tag anywhere in the decor hierarchy; a window without
        // one is left unchanged.
        View statusBarView = decorView.findViewWithTag("TAG_STATUS_BAR");
        if (statusBarView == null) return;
        statusBarView.setVisibility(View.VISIBLE);
    }

    private static void subtractDecorOffset(Window window) {
        if (Build.VERSION.SDK_INT < 19) return;
        View decorOffset = window.getDecorView().findViewWithTag("TAG_OFFSET");
        if (decorOffset == null) return;
        subtractStatusBarOffset(decorOffset);
    }

    public static void setStatusBarVisibility(@NonNull final Window window, boolean isVisible) {
        if (isVisible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showStatusBar(window);
            addDecorOffset(window);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideStatusBar(window);
            subtractDecorOffset(window);
        }
    }

    private static void hideStatusBar(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View statusBarView = decorView.findViewWithTag("TAG_STATUS_BAR");
        if (statusBarView == null) return;
        statusBarView.setVisibility(View.GONE);
    }

    public static void addStatusBarOffset(@NonNull final View view) {
        if (Build.VERSION.SDK_INT < 19) return;
        view.setTag("TAG_OFFSET");
        Object tag = view.getTag(-123);
        // Returns early if the offset is already in place, so two calls add the height only once;
        // e.g. a top margin of 0 with a 72px bar becomes 72, not 144.
        if (tag != null && (boolean) tag) return;
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(lp.leftMargin,
                lp.topMargin + getStatusBarHeight(),
                lp.rightMargin,
                lp.bottomMargin);
        view.setTag(-123, true);
    }

    private static void addDecorOffset(Window window) {
        if (Build.VERSION.SDK_INT < 19) return;
        View decorOffset = window.getDecorView().findViewWithTag("TAG_OFFSET");
        if (decorOffset == null) return;
        addStatusBarOffset(decorOffset);
    }
}
