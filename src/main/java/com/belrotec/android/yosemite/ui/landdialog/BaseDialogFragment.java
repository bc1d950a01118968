/*
 * Provides a DialogFragment base that works with PriorityDialogManager. showDialog stores a
 * FragmentManager and tag, then show(Timing) registers the dialog with the manager and, for
 * IMMEDIATE timing, attaches it at once, falling back to the top FragmentActivity when no manager
 * was stored. The overridden show(FragmentManager, String) marks the dialog as showing only after
 * a successful attach; failed attaches and every dismissal call dismissDialog. Lifecycle callbacks
 * make the window transparent, full-size and not focusable at creation, then copy the host
 * activity's system UI flags and make it focusable in onStart. A stopped flag tracks onStop and
 * onResume, and setHidden slides the content off-screen.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialogManager;
import com.belrotec.android.yosemite.base.dialog.SuspendablePriorityDialog;
import com.belrotec.android.yosemite.utils.ActivityNavigator;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, SuspendablePriorityDialog {

    /**
     * Last value given to setHidden while a view or dialog existed; isHideable reports it only
     * while the fragment has a content view.
     */
    private boolean hidden;

    /**
     * Optional extra listener, called from onDismiss before the dialog manager is told the dialog
     * is gone.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by showDialog; when null, show(Timing) uses the top activity's support FragmentManager
     * instead.
     */
    private FragmentManager fragmentManager;
    /**
     * Tag used when the fragment is attached; it may be null.
     */
    private String tag;

    /**
     * System UI visibility bits for the dialog window. Zero means not yet computed; once computed
     * the value is nonzero, because IMMERSIVE_STICKY or LAYOUT_STABLE is always OR-ed in, so the
     * bits are built and applied once per instance.
     */
    int systemUiFlags;
    /**
     * True from onStop until the next onResume; reported through isSuspended.
     */
    private boolean stopped;


    /**
     * Copies the host activity's fullscreen and hidden-navigation layout into the dialog window.
     * Example: if the activity decor has LAYOUT_FULLSCREEN set, the dialog gets FULLSCREEN and
     * LAYOUT_FULLSCREEN, plus IMMERSIVE_STICKY on KitKat and later.
     */
    @SuppressLint("WrongConstant")
    private void applyWindowFlags() {
        // Returns early when the fragment is detached or the dialog isn't built yet, so the flags
        // stay uncomputed until a later onStart.
        if (getActivity() == null || getActivity().getWindow() == null || getDialog() == null) {
            return;
        }
        int curSystemUiFlags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        Window window = getDialog().getWindow();
        if (systemUiFlags == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if ((curSystemUiFlags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if ((curSystemUiFlags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }


            window.getDecorView().setSystemUiVisibility(systemUiFlags);
            // On Lollipop and later the window draws its own bar backgrounds behind a transparent
            // status bar; older versions use a translucent status bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Undoes the FLAG_NOT_FOCUSABLE set in onActivityCreated, so the dialog takes focus and
        // key events only after the UI flags are in place. This line runs on every call, even when
        // the flags were already applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Registers the dialog with PriorityDialogManager for the given timing. Only IMMEDIATE
     * attaches the fragment here; other timings only register it. If attaching throws, the dialog
     * is withdrawn from the manager again.
     */
    @Override
    public void show(PriorityDialog.Timing timing) {
        if (fragmentManager != null) {
            PriorityDialogManager.getInstance().showDialog(timing, this);
            if (timing == PriorityDialog.Timing.IMMEDIATE) {
                try {
                    // Goes through the overridden show(FragmentManager, String), which catches on
                    // its own; this outer catch handles anything that still escapes.
                    this.show(fragmentManager, tag);
                } catch (Exception e) {
                    Log.e("BaseDialogFragment", "exception occurred during show");
                    Log.printErrStackTrace("BaseDialogFragment", e, "", "");
                    PriorityDialogManager.getInstance().dismissDialog(this);
                }
            }
            return;
        }
        // Without a stored manager, the top activity is used only if it is a FragmentActivity;
        // otherwise nothing is registered or shown.
        Log.e("BaseDialogFragment", "fragmentManager is null, try use top activity");
        Activity activity = ActivityNavigator.getTopActivity();
        if (!(activity instanceof FragmentActivity)) {
            Log.w("BaseDialogFragment", "top activity is not FragmentActivity,dialog will not show");
            return;
        }
        PriorityDialogManager.getInstance().showDialog(timing, this);
        if (timing == PriorityDialog.Timing.IMMEDIATE) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            try {
                this.show(fragmentActivity.getSupportFragmentManager(), tag);
            } catch (Exception e) {
                Log.e("BaseDialogFragment", "exception occurred during show");
                Log.printErrStackTrace("BaseDialogFragment", e, "", "");
                PriorityDialogManager.getInstance().dismissDialog(this);
            }
        }
    }

    /**
     * Slides the content view, or the dialog's decor view when there is no content view, down by
     * the screen height to hide it and back to zero to show it, over 400 ms. The dialog stays
     * attached. The flag is stored only when one of those views exists.
     */
    @Override
    public void setHidden(boolean hide) {
        if (getView() == null && getDialog() == null) {
            Log.w("BaseDialogFragment", "getView() and getDialog() returns null, hide = " + hide);
            return;
        }

        this.hidden = hide;
        if (getView() != null) {
            getView().animate()
                    .translationY(hide ? ScreenUtils.getScreenHeight() : 0)
                    .setDuration(400)
                    .start();
        } else if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
            getDialog().getWindow().getDecorView().animate()
                    .translationY(hide ? ScreenUtils.getScreenHeight() : 0)
                    .setDuration(400)
                    .start();
        } else {
            Log.w("BaseDialogFragment", "no views can be hide");
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Reports whether the fragment is between onStop and onResume.
     */
    @Override
    public boolean isSuspended() {
        return stopped;
    }

    /**
     * False before the dialog is created and after it is torn down.
     */
    @Override
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Makes the window background transparent and stretches the window to MATCH_PARENT unless
     * shouldFullScreen returns false. It starts the window as not focusable, which
     * applyWindowFlags clears in onStart, and sends keys to onKey.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.color_transparent);
            if (shouldFullScreen()) {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().setOnKeyListener(this);
        }
    }

    /**
     * Runs the base dismissal first, then the optional listener, then tells PriorityDialogManager
     * the dialog is gone.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        PriorityDialogManager.getInstance().dismissDialog(this);
    }

    /**
     * Only the back key is handled, by delegating to onBackPressed. onKey fires for both the down
     * and the up event, so onBackPressed can run twice for one press.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPressed();
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        setStopped(false);
    }

    /**
     * Window setup is done here, after onActivityCreated has prepared the window. The animation
     * style is set again on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowFlags();
        if ((getDialog() != null && getDialog().getWindow() != null)) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogFragmentAnim);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setStopped(true);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Subclasses return false to keep the theme's window size instead of MATCH_PARENT in both
     * dimensions.
     */
    protected boolean shouldFullScreen() {
        return true;
    }

    /**
     * Theme that DialogFragment applies when it builds the dialog.
     */
    @Override
    public int getTheme() {
        return R.style.AppTheme_BaseDialogFragment;
    }

    /**
     * 返回true，表示事件不再继续传递
     */
    protected boolean onBackPressed() {
        // By default the back key is left to the dialog's normal handling.
        return false;
    }

    /**
     * Marks the dialog as showing only after the base show succeeds. A failure, such as the
     * state-loss exception thrown after the activity has saved its state, is logged and the dialog
     * is withdrawn from the manager.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
            PriorityDialogManager.getInstance().registerShowing(this);
        } catch (Exception e) {
            Log.e("BaseDialogFragment", "exception occurred during show");
            Log.printErrStackTrace("BaseDialogFragment", e, "", "");
            PriorityDialogManager.getInstance().dismissDialog(this);
        }
    }

    /**
     * Returns the last setHidden value while there is a content view; with no view it returns
     * true.
     */
    @Override
    public boolean isHideable() {
        if (getView() != null) {
            return hidden;
        }
        return true;
    }

    /**
     * Treats a missing activity as finishing. isDestroyed is checked only on API 17 and later,
     * where it exists.
     */
    public boolean isActivityFinishing() {
        Activity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity == null || activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity == null || activity.isFinishing();
        }
    }

    /**
     * Entry point for callers, taking the timing plus the manager and tag to show with.
     */
    public void showDialog(PriorityDialog.Timing timing, FragmentManager fragmentManager, String tag) {
        // Stored so that show(Timing) uses this manager and tag.
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        show(timing);
    }

    /**
     * Fixed priority reported through the PriorityDialog contract; subclasses can override it.
     */
    @Override
    public int getPriority() {
        return 100;
    }

}
