/*
 * Application entry point that sets up process-wide services at startup and tracks whether the app
 * is in the foreground. onCreate runs in a fixed order: AppFlavor, Utils, crash reporting,
 * logging, session state and context, cache cleanup, device info, network and lifecycle listeners,
 * WebView directory, start tracing, screen proportion, and finally the player libraries. Activity
 * start and stop callbacks feed two counters into onVisibilityChanged, which notifies registered
 * ForegroundListeners only when the state actually flips. The static instance and context are null
 * until onCreate assigns them.
 */
package com.belrotec.android.yosemite.application;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.danikula.videocache.HttpProxyCacheServer;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.CrashHandler;
import com.belrotec.android.yosemite.managers.CourseWareCache;
import com.belrotec.android.yosemite.managers.RecordManager;
import com.belrotec.android.yosemite.models.CourseSession;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.AppFlavor;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主程序总入口
 */
public class BelrotecApplication extends MultiDexApplication implements Configuration.Provider {

    /**
     * Set in onCreate after logging has started. getAppContext() returns null before
     * that point.
     */
    private static Context appContext;
    /**
     * getInstance returns null until onCreate assigns this, right after super.onCreate.
     */
    private static BelrotecApplication instance;

    /**
     * Chosen in initLogging: the main process uses AppHelper's log directory, any other process
     * uses the class log directory.
     */
    private String logDirectory;
    /**
     * Created in onCreate; getAppState returns null if called before that.
     */
    private CourseSession appState;
    /**
     * Built lazily by getProxyCache on first use and reused after that.
     */
    private HttpProxyCacheServer proxyCache;

    /**
     * 监听应用切换到前台、后台事件
     */
    public interface ForegroundListener {
        /**
         * 进入前台时调用
         */
        void onEnterForeground(Activity activity);

        /**
         * 进入后台时调用
         */
        void onEnterBackground(Activity activity);
    }

    /**
     * A CopyOnWriteArrayList lets onVisibilityChanged iterate while a listener adds or removes
     * itself inside a callback, without a ConcurrentModificationException.
     */
    private final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    /**
     * Both counters only grow, and their difference is the number of activities currently started.
     * For example, A starts (1,0), B starts (2,0), A stops (2,1): the app is still in the
     * foreground because 2 > 1.
     */
    private int startedCount = 0;
    private int stoppedCount = 0;
    /**
     * Starts as true, so the first activity start is reported as entering the foreground.
     */
    private boolean isInBackground = true;

    public static Context getAppContext() {
        return appContext;
    }

    public static BelrotecApplication getInstance() {
        return instance;
    }

    /**
     * 初始化管理器
     */
    private void initManagers() {
        // 清理缓存文件
        CourseWareCache.getInstance().clearExpiredFiles(7);
    }

    /**
     * 注册网络状态监听器
     */
    private void registerNetworkListener() {
        // Registered once from onCreate. Both callbacks update RecordManager's network type before
        // showing a toast.
        registerNetworkStatusListener(new NetworkUtils.NetworkStatusListener() {
            @Override
            public void onNoNetwork() {
                RecordManager.getInstance().updateNetworkType(NetworkUtils.NetworkType.NETWORK_NO);
                ToastUtils.showToast(R.string.net_no);
            }

            @Override
            public void onNetworkStatusChanged(NetworkUtils.NetworkType networkType) {
                RecordManager.getInstance().updateNetworkType(networkType);
                // The branches compare ordinals and only choose the toast text. 4G, 3G and 2G
                // share the mobile message, and a type that matches no branch shows no toast.
                if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_ETHERNET.ordinal()) {
                    ToastUtils.showToast(R.string.net_ether);
                } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_WIFI.ordinal()) {
                    ToastUtils.showToast(R.string.net_wifi);
                } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_4G.ordinal()
                        || networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_3G.ordinal()
                        || networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_2G.ordinal()) {
                    ToastUtils.showToast(R.string.net_mobile);
                } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_UNKNOWN.ordinal()) {
                    ToastUtils.showToast(R.string.net_unknown);
                } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_NO.ordinal()) {
                    ToastUtils.showToast(R.string.net_no);
                }
            }
        });
    }

    /**
     * 初始化日志系统
     */
    private void initLogging() {
        // 获取应用的私有文件目录路径
        String logPath = getFilesDir() + "/logs";

        // The process check sets both the log directory and the file-name prefix below.
        boolean isMain = AppFlavor.isMainProcess();
        if (isMain) {
            logDirectory = AppHelper.getLogsDir();
        } else {
            logDirectory = AppHelper.getClassLogsDir();
        }

        // 获取当前日期时间，并格式化为 "yyyy-MM-dd_HH-mm-ss" 的格式
        Date currentDate = new Date();
        // This produces names such as Student_yyyy-MM-dd_HH-mm-ss in the main process and
        // Student_Class_yyyy-MM-dd_HH-mm-ss in other processes, so each start gets its own file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String formattedDate = dateFormat.format(currentDate);
        // 拼接日志文件名
        String logPrefix = "Student_";
        if (!isMain) {
            logPrefix += "Class_";
        }
        String logFileName = logPrefix + formattedDate;
        // Passes the private files path built above, the process-specific logDirectory and the
        // timestamped name to the xlog appender.
        Xlog.appenderOpen(1, 0, logPath, logDirectory, logFileName, 0, "");

        // Console echo is off, and Log is routed to Xlog only after the appender opens, so the
        // Log.i below goes to the new file.
        Xlog.setConsoleLogOpen(false);
        Log.setLogImp(new Xlog());
        Log.i("LOG", logDirectory);
    }

    /**
     * 针对主应用的设置
     */
    private void initMainAppSettings() {
        // Only the main process turns on online logging. This runs on every switch to the
        // background, not at startup.
        if (AppFlavor.isMainProcess()) {// 判断启动的是主应用
            AppHelper.setOnlineLogEnabled(appContext, true);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable before any startup code needs them.
        MultiDex.install(this);
    }

    /**
     * 程序启动
     */
    @Override
    public void onCreate() {
        // Runs first so that AppFlavor.isMainProcess() is ready for the logging, WebView and tracing
        // checks below.
        AppFlavor.init();
        super.onCreate();

        // Assigned before the rest of startup, so getInstance is non-null from here on.
        instance = this;
        // AppHelper's directories, which initLogging reads, come from Utils.
        Utils.init(this);

        // Crash reporting and the CrashHandler start before logging and the remaining
        // initialization.
        CrashReport.initCrashReport(this, AppHelper.getAppId(), false);
        // 安装 Crash 处理器
        CrashHandler crashHandler = new CrashHandler();
        crashHandler.install();

        initLogging();

        // The version name and code are logged as fixed literals, not read from the package.
        Log.i("belrotec", "current version : %s ; current versionCode : %s", "2.3.0", 2030000003);
        Log.i("belrotec", "current deviceID : %s", DeviceIdUtils.getDeviceId());

        appState = new CourseSession();
        appContext = getApplicationContext();

        // 初始化管理器
        initManagers();

        com.cydavik.doubleclicklibrary.b.b.a(this, 100L);// 设置双击间隔

        // 初始化 DeviceInfo
        DeviceInfo.getInstance().init(appContext);

        registerNetworkListener();

        // Registered after the services above, so foreground and background events start only once
        // those are set up.
        registerLifecycleCallbacks(); //监听应用状态

        // 多进程下需要设置不同的 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android 9, processes cannot share one WebView data directory, so each process
            // gets its own suffix, "main" or "course". This must happen before the process uses
            // any WebView.
            WebView.setDataDirectorySuffix(AppFlavor.isMainProcess() ? "main" : "course");
        }
        // Only the main process records the app-start event.
        if (AppFlavor.isMainProcess()) {// 判断启动的是主应用
            //启动打点
            TraceHelper.getInstance().trackAppStart();
        }

        // 屏幕长边与短边之比
        float currentWidth = ScreenUtils.getScreenHeight();
        // The ratio always divides the longer side by the shorter, so orientation, and which
        // getter supplies which side, do not change it. For example, 1920 by 1200 gives 1.6 and
        // proportion 1, while 1024 by 768 gives about 1.33 and proportion 0.
        float currentHeight = ScreenUtils.getScreenWidth();
        float aspectRatioCurrent;
        if (currentWidth > currentHeight) {
            aspectRatioCurrent = currentWidth / currentHeight;
        } else {
            aspectRatioCurrent = currentHeight / currentWidth;
        }
        // A ratio of exactly 1.42 falls into proportion 1.
        if (aspectRatioCurrent < 1.42f) {
            UserManager.setProportion(0);
        } else {
            UserManager.setProportion(1);
        }

        // The player libraries are initialized last, after the screen proportion is stored.
        com.kk.taurus.playerbase.config.PlayerConfig.setUseDefaultNetworkEventProducer(true);
        com.kk.taurus.playerbase.config.PlayerLibrary.init(this);
        com.kk.taurus.exoplayer.ExoMediaPlayer.init(this);
    }

    /**
     * 注册网络状态变化监听器
     *
     * @param listener 监听器实例
     */
    public void registerNetworkStatusListener(NetworkUtils.NetworkStatusListener listener) {
        // Delegates directly to NetworkUtils with no bookkeeping here, so callers must unregister
        // the same instance through unRegisterNetworkStatusListener.
        NetworkUtils.registerNetworkStatusChangedListener(listener);
    }

    /**
     * 取消网络状态变化监听器
     *
     * @param listener 监听器实例
     */
    public void unRegisterNetworkStatusListener(NetworkUtils.NetworkStatusListener listener) {
        NetworkUtils.unregisterNetworkStatusChangedListener(listener);
    }

    public HttpProxyCacheServer getProxyCache() {
        if (proxyCache == null) {
            proxyCache = new HttpProxyCacheServer(this);
        }
        return proxyCache;
    }

    public CourseSession getAppState() {
        return appState;
    }

    /**
     * 注册监听器
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting started and stopped events, not resumed and paused, means a pause
                // alone, such as a dialog over an activity, never counts as leaving the
                // foreground.
                startedCount++;
                onVisibilityChanged(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                stoppedCount++;
                onVisibilityChanged(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 当 Activity 的可见性变化时调用，判断应用是进入前台还是后台。
     *
     * @param activity 当前 Activity
     */
    private void onVisibilityChanged(Activity activity) {
        // Switching from activity A to B fires B's start before A's stop, so the counts go (1,0),
        // (2,0), (2,1) and the state never flips. Pressing home with one activity gives (1,0) then
        // (1,1), which flips to the background.
        if (startedCount > stoppedCount) { // 往前台切换
            if (isInBackground) {
                isInBackground = false;
                Log.i("belrotec", "onActivityStopped:  进入前台");
                // Each listener receives the activity whose start triggered the change.
                for (ForegroundListener listener : foregroundListeners) {
                    listener.onEnterForeground(activity);
                }
            }
        } else { // 往后台切换
            if (!isInBackground) {
                isInBackground = true;
                Log.i("belrotec", "onActivityStopped:  进入后台");
                // Online logging is enabled (main process only) before the listeners are notified
                // of the switch to the background.
                initMainAppSettings();
                for (ForegroundListener listener : foregroundListeners) {
                    listener.onEnterBackground(activity);
                }
            }
        }
    }

    /**
     * 移除监听器
     */
    @MainThread
    public void removeForegroundListener(ForegroundListener listener) {
        // Null is ignored, and removing a listener that was never added leaves the list unchanged.
        if (listener == null) {
            return;
        }
        if (foregroundListeners.contains(listener)) {
            foregroundListeners.remove(listener);
        }
    }

    /**
     * 添加监听器
     */
    @MainThread
    public void addForegroundListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        // A duplicate, judged by equals, is ignored, so a listener added twice is still notified
        // once per change.
        if (foregroundListeners.contains(listener)) {
            return;
        }
        foregroundListeners.add(listener);
    }

    /**
     * WorkManager initializes on demand with this configuration the first time HostWork is
     * enqueued.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Built fresh on each call with the builder's defaults; no custom worker factory or
        // executor is set.
        return new Configuration.Builder().build();
    }
}
