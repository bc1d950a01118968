/*
 * Wraps a Dialog so it is tied to its hosting BaseActivity, styles its window to match the app's
 * full-screen or edge-to-edge bars, and reports showing and dismissal to PriorityDialogManager.
 * Subclasses build content in onCreate through setContentLayout and override isFullscreen to get
 * immersive flags on layout, on show and whenever focus returns. setHidden slides the window off
 * screen and back, and isHideable reports that state.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialogManager;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

public class BaseDialog extends Dialog implements PriorityDialog {
    public BaseActivity activity;

    public BaseDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (BaseActivity) context;
    }

    private void applySystemUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // API 19 and up get sticky immersive mode; older versions only dim the bars.
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= 0x00001000 /* View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY */;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception ignored) {
        }
    }

    /**
     * Meant for a subclass's onCreate: it runs Dialog.onCreate, inflates the layout against the
     * host activity, sets it as content and returns its root for view lookups.
     */
    public View setContentLayout(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        View content = View.inflate(activity, layout, null);
        Window window = this.getWindow();
        setContentView(content);
        // -1 is MATCH_PARENT for both sides, and gravity 17 is Gravity.CENTER.
        window.setLayout(-1, -1);
        window.setGravity(17);
        if (isFullscreen()) {
            applySystemUiFlags();
        }
        return content;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean isHidden() {
        if (Build.VERSION.SDK_INT >= 17) {
            // True once the host activity is missing, finishing or (API 17 and up) destroyed; the
            // dialog's own visibility is not checked.
            return activity == null || activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity == null || activity.isFinishing();
        }
    }

    private boolean shifted;

    @Override
    public void setHidden(boolean y) {
        if (getWindow() == null) {
            return;
        }
        this.shifted = y;
        View dialogContent = getWindow().getDecorView();
        if (dialogContent != null) {
            // true slides the decor view down by one screen height over 400 ms; false slides it
            // back.
            dialogContent.animate().translationY(y ? ScreenUtils.getScreenHeight() : 0).setDuration(400).start();
        }
    }

    @Override
    public boolean isHideable() {
        Window dialogWindow = getWindow();
        // No window or decor view counts as hideable; otherwise the dialog is hideable only while
        // slid away by setHidden(true).
        if (dialogWindow == null || dialogWindow.getDecorView() == null) {
            return true;
        }
        return shifted;
    }

    @Override
    public void dismiss() {
        // The manager is told even when Dialog.dismiss throws.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PriorityDialogManager.getInstance().dismissDialog(this);
    }

    /**
     * Bypasses show(): no focus handling, bar styling or manager registration.
     */
    public void showSafely() {
        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected boolean isFullscreen() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFullscreen()) {
            applySystemUiFlags();
        }
    }

    @Override
    public void show(Timing timing) {
        // IMMEDIATE shows the dialog at once and still hands it to the manager; other timings only
        // hand it over.
        if (timing == Timing.IMMEDIATE) show();
        PriorityDialogManager.getInstance().showDialog(timing, this);
    }

    @Override
    public int getPriority() {
        // Same for every BaseDialog; PopupDialog's priority field is read through getPriorityValue
        // instead.
        return 100;
    }

    @Override
    public void show() {
        try {
            Window dialogWindow = getWindow();
            // The window is kept non-focusable while it is added and styled; it becomes focusable
            // again at the end of the block.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            super.show();
            PriorityDialogManager.getInstance().registerShowing(this);
            if (isFullscreen()) {
                applySystemUiFlags();
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    final Window window = getWindow();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                // With a host, this replaces the flags set above: sticky immersive (KitKat and up)
                // or layout-stable, plus hide-navigation and fullscreen copied from the activity.
                // E.g. an activity hiding only navigation on API 21 gives IMMERSIVE_STICKY |
                // HIDE_NAVIGATION.
                if (activity != null) {
                    int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                    int targetFlags = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        targetFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        targetFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    }
                    if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                        targetFlags = targetFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    }
                    if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                        targetFlags = targetFlags | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }
                    getWindow().getDecorView().setSystemUiVisibility(targetFlags);
                }
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
            PriorityDialogManager.getInstance().dismissDialog(this);
        }
    }
}
