/*
 * Picks between a staging and an official server from a stored environment flag, where 0 means
 * staging and any other value, including the default 1, means official. getServerUrl returns a
 * saved URL override for the current environment and falls back to the same literal that
 * getDefaultServerUrl returns. switchEnvironment wipes local caches, files, databases and global
 * prefs, then flips the flag and restarts the app two seconds later. setLocalizedText labels a
 * TextView with "(Staging)" outside the official environment and records the view in a static map
 * until unbindView removes it.
 */
package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.ui.SplashActivty;
import com.belrotec.android.yosemite.utils.CacheCleaner;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentManager {
    //key: view,value:resid
    private static final Map<TextView, Integer> viewResIds = new HashMap<>();

    public static String getServerUrl() {
        // The override keys differ per environment, so after a switch a URL saved for the other
        // environment is not picked up.
        if (EnvironmentManager.getEnvironment() == 0) {
            return SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL","https://staging.service.example");
        }
        return SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL","https://service.example");
    }

    public static int getEnvironment() {
        // An unset value reads as 1, so a fresh install talks to the official server.
        return GlobalPrefs.getGlobalPrefs().getInt("environment", 1);
    }

    public  static  String getDefaultServerUrl(){
        if (EnvironmentManager.getEnvironment() == 0) {
            return "https://staging.service.example";
        }
        return "https://service.example";
    }

    public static void switchEnvironment() {
        int env = EnvironmentManager.getEnvironment();
        // Local data is cleared first, so nothing cached from one server survives the switch into
        // the other.
        CacheCleaner.clearAppCache();
        CacheCleaner.clearExternalCache();
        CacheCleaner.clearFilesDir();
        CacheCleaner.clearDatabases();
        // The clear must come before the putInt calls below, or it would also erase the new
        // environment value.
        GlobalPrefs.getGlobalPrefs().clear();
        if (env == 0) {
            //切正式
            GlobalPrefs.getGlobalPrefs().putInt("environment", 1);
            ToastUtils.showLong("切换至正式环境，2s后重启程序");


        } else {
            //切测试
            GlobalPrefs.getGlobalPrefs().putInt("environment", 0);
            ToastUtils.showLong("切换至测试环境，2s后重启程序");
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BelrotecApplication.getInstance(),SplashActivty.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the splash screen is started from the
                // application context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BelrotecApplication.getInstance().startActivity(intent);
                // The process is killed right after the launch so that the restarted app reads the
                // new environment from scratch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);


    }


    public static void setLocalizedText(TextView textView, int resId) {
        viewResIds.put(textView, resId);
        // Only environment 1 counts as official; for example a resource text "Home" shows as
        // "Home(Staging)" in environment 0.
        boolean isOfficial = EnvironmentManager.getEnvironment() ==1;
        String text = BelrotecApplication.getAppContext().getResources().getString(resId);
        if (isOfficial) {
            textView.setText(text);
        } else {
            textView.setText(text + "(Staging)");
        }

    }


    public static void unbindView(TextView view) {
        viewResIds.remove(view);
    }

}
