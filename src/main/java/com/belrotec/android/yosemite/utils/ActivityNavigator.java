/*
 * Static helpers that launch an Activity from the top Activity reported by Utils, falling back to
 * the Application context when there is none.
 */
package com.belrotec.android.yosemite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 从栈顶 Activity（没有时用 Application）打开页面
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static Activity getTopActivity() {
        return Utils.getActivityLifecycle().getTopActivity();
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(clz, null);
    }

    public static void startActivity(Class<? extends Activity> clz, Bundle extras) {
        // Extras are copied into the intent only when given; a null Bundle starts the screen with
        // none.
        Context context = Utils.getTopActivityOrApp();
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting from the Application context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
