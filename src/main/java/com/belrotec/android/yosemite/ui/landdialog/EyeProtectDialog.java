package com.belrotec.android.yosemite.ui.landdialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.models.UserManager;
import com.tencent.mars.xlog.Log;

import com.belrotec.android.yosemite.base.dialog.SuspendablePriorityDialog;

/**
 * Single full-screen overlay that tints the app's windows while eye protection is on.
 */
public class EyeProtectDialog extends SuspendablePriorityDialog<EyeProtectDialog> {

  /**
   * volatile is needed for double-checked locking, so other threads never see a half-built
   * instance.
   */
  private static volatile EyeProtectDialog instance = null;

  public EyeProtectDialog(Application application) {
    super(application);
    setGravity(Gravity.NO_GRAVITY);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(new View(application));
    setFlags(280);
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
   * Applies the tint now if it isn't hidden, then re-applies it on every later activity resume.
   * Unlike the resume path, this first check does not look at isEyesProduct.
   */
  public static void attach(Activity activity) {
    if (!EyeProtectDialog.getInstance(activity.getApplication()).isHidden()) {
      Log.i("是否开护眼", "已开");
      EyeProtectDialog dialog = EyeProtectDialog.getInstance(activity.getApplication());
      dialog.setMaskColor();
      dialog.isHideable();
    }
    // Registered on the Application, so it sees every activity, not just the one passed in. Each
    // call to attach adds another callback.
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
          if (!EyeProtectDialog.getInstance(activity.getApplication()).isHidden() && UserManager.isEyesProduct()) {
              EyeProtectDialog dialog = EyeProtectDialog.getInstance(activity.getApplication());
              dialog.setMaskColor();
              dialog.isHideable();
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
              if (EyeProtectDialog.getInstance(activity.getApplication()).isHidden()) {
                  EyeProtectDialog.getInstance(activity.getApplication()).getPriority();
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
