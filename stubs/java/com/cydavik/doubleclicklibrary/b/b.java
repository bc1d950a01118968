// Stand-in for the double-click prevention library's installer, com.cydavik.doubleclicklibrary.b.b
// (its real name is not known; no artifact is served). a(application, interval) installs the
// library's click throttle (click.IntervalClickListener, in the source tree) on every activity: each
// click listener in the activity's view tree is wrapped, so a view accepts one click per interval.
// Views that appear later are wrapped on the next layout pass.
package com.cydavik.doubleclicklibrary.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cydavik.doubleclicklibrary.click.IntervalClickListener;
import com.cydavik.doubleclicklibrary.click.ThrottledClickListener;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

public final class b {

    private b() {
    }

    public static void a(Application application, long interval) {
        Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new WeakHashMap<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The content is not set yet; wrapping starts with onActivityStarted.
            }

            @Override
            public void onActivityStarted(Activity activity) {
                View decor = activity.getWindow().getDecorView();
                ViewTreeObserver.OnGlobalLayoutListener listener = () -> wrap(decor, interval);
                layoutListeners.put(activity, listener);
                decor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                wrap(decor, interval);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                wrap(activity.getWindow().getDecorView(), interval);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Wrapped listeners stay with their views.
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(activity);
                if (listener != null) {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // The throttle keeps no state to save.
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                layoutListeners.remove(activity);
            }
        });
    }

    private static void wrap(View view, long interval) {
        if (view.hasOnClickListeners()) {
            View.OnClickListener listener = getOnClickListener(view);
            if (listener != null && !(listener instanceof ThrottledClickListener)) {
                IntervalClickListener throttled = new IntervalClickListener(interval);
                throttled.setOnclickListener(listener);
                view.setOnClickListener(throttled);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                wrap(group.getChildAt(i), interval);
            }
        }
    }

    /**
     * View keeps its click listener in ListenerInfo.mOnClickListener and has no getter for it.
     */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
