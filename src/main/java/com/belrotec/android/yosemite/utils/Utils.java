package com.belrotec.android.yosemite.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存 Application，并通过 Activity 生命周期回调记录栈顶 Activity 与前后台状态。
 */
public final class Utils {

    private static Application app;
    private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * Must run in Application.onCreate before any other getter is used.
     */
    public static void init(Application application) {
        if (application == null || app == application) {
            return;
        }
        // A new Application (a test host starts one per test) drops what the old one tracked.
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
            ACTIVITY_LIFECYCLE.reset();
        }
        app = application;
        app.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    public static Application getAppContext() {
        return app;
    }

    /**
     * 栈顶 Activity，没有时返回 Application
     */
    public static Context getTopActivityOrApp() {
        Activity top = ACTIVITY_LIFECYCLE.getTopActivity();
        return top != null ? top : app;
    }

    public static ActivityLifecycleImpl getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface AppStatusListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {
        private final LinkedList<Activity> activities = new LinkedList<>();
        private final List<AppStatusListener> statusListeners = new CopyOnWriteArrayList<>();
        private int startedCount = 0;

        public void addOnAppStatusChangedListener(AppStatusListener listener) {
            if (listener != null && !statusListeners.contains(listener)) {
                statusListeners.add(listener);
            }
        }

        public void removeOnAppStatusChangedListener(AppStatusListener listener) {
            statusListeners.remove(listener);
        }

        public Activity getTopActivity() {
            synchronized (activities) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity activity = activities.get(i);
                    if (!activity.isFinishing()) {
                        return activity;
                    }
                }
            }
            return null;
        }

        private void reset() {
            synchronized (activities) {
                activities.clear();
            }
            startedCount = 0;
        }

        private void setTopActivity(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
                activities.addLast(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
            startedCount++;
            if (startedCount == 1) {
                for (AppStatusListener listener : statusListeners) {
                    listener.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0) {
                for (AppStatusListener listener : statusListeners) {
                    listener.onBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    }
}
