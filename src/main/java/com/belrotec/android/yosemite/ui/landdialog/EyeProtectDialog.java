package com.belrotec.android.yosemite.ui.landdialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrotec.android.yosemite.models.UserManager;
import com.tencent.mars.xlog.Log;

/**
 * Single full-screen overlay that tints the app's windows while eye protection is on.
 */
public class EyeProtectDialog {

  /**
   * volatile is needed for double-checked locking, so other threads never see a half-built
   * instance.
   */
  private static volatile EyeProtectDialog instance = null;

  private static boolean callbacksRegistered = false;

  private final WindowManager windowManager;
  private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
  private View contentView;
  private boolean showing;

  public EyeProtectDialog(Application application) {
    windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    // An application-wide overlay window (it needs the draw-over-apps permission), so it covers
    // every activity of the app.
    params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    params.format = PixelFormat.TRANSLUCENT;
    setGravity(Gravity.NO_GRAVITY);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(new View(application));
    setFlags(280);
  }

  private void setGravity(int gravity) {
    params.gravity = gravity;
  }

  private void setWidth(int width) {
    params.width = width;
  }

  private void setHeight(int height) {
    params.height = height;
  }

  private void setContentView(View view) {
    contentView = view;
  }

  /**
   * 280 = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE | FLAG_LAYOUT_IN_SCREEN: the tint lets every
   * touch and key through to the app below.
   */
  private void setFlags(int flags) {
    params.flags = flags;
  }

  public View getContentView() {
    return contentView;
  }

  public boolean isShowing() {
    return showing;
  }

  /**
   * Without the draw-over-apps permission the window can't be added; PermissionUtils asks for it
   * before eye protection is switched on.
   */
  public void show() {
    if (!showing && Settings.canDrawOverlays(contentView.getContext())) {
      windowManager.addView(contentView, params);
      showing = true;
    }
  }

  public void dismiss() {
    if (showing) {
      windowManager.removeViewImmediate(contentView);
      showing = false;
    }
  }

  /**
   * The first Application passed in creates the instance; later arguments are ignored.
   */
  public static EyeProtectDialog getInstance(Application application) {
    if (instance == null) {
      synchronized (EyeProtectDialog.class) {
        if (instance == null) {
          instance = new EyeProtectDialog(application);
        }
      }
    }
    return instance;
  }

  public EyeProtectDialog setMaskColor() {
       getContentView().setBackgroundColor(0x33FFC40F);
     return this;
  }


  /**
   * Applies the tint now if it isn't showing yet, then re-applies it on every later activity
   * resume. Unlike the resume path, this first check does not look at isEyesProduct.
   */
  public static void attach(Activity activity) {
    if (!EyeProtectDialog.getInstance(activity.getApplication()).isShowing()) {
      Log.i("是否开护眼", "已开");
      EyeProtectDialog dialog = EyeProtectDialog.getInstance(activity.getApplication());
      dialog.setMaskColor();
      dialog.show();
    }
    // Registered on the Application, so it sees every activity, not just the one passed in. Only
    // the first call to attach adds the callback.
    if (callbacksRegistered) {
      return;
    }
    callbacksRegistered = true;
    activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      private Activity resumedActivity;
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
          // Resume also requires UserManager.isEyesProduct(), so turning the product setting off
          // stops the tint on later resumes.
          if (!EyeProtectDialog.getInstance(activity.getApplication()).isShowing() && UserManager.isEyesProduct()) {
              EyeProtectDialog dialog = EyeProtectDialog.getInstance(activity.getApplication());
              dialog.setMaskColor();
              dialog.show();
          }
      }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
      public void onActivityStopped(Activity activity) {
          // The previous activity is stopped after the next one resumes. This check keeps that
          // late stop from clearing the activity that just resumed.
          if (resumedActivity == activity) {
              resumedActivity = null;
              if (EyeProtectDialog.getInstance(activity.getApplication()).isShowing()) {
                  EyeProtectDialog.getInstance(activity.getApplication()).dismiss();
              }
          }
      }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }

    });
  }
}
