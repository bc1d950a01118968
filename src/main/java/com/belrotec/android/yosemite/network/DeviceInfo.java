/*
 * Gathers app and device facts once and serves them to network code as strings. A lazily created
 * singleton holds the values, and init(Context) must run before the getters, since every instance
 * field except the channel is set only there. getDeviceInfo and getUserAgent concatenate those
 * fields into header-style text. The static helpers each read one fact from the platform (package
 * info, system properties via reflection, display metrics, memory, CPU ABIs), and several of them
 * fall back to a default when the lookup fails.
 */
package com.belrotec.android.yosemite.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class DeviceInfo {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile DeviceInfo instance = null;

    private String versionName;
    private long versionCode;
    private String deviceType;
    private String osType;
    private String osVersion;
    private String cpuAbi;
    private String memory;
    private String resolution;
    private String model;
    private int product;
    /**
     * Filled lazily by getChannel and kept once it is non-empty.
     */
    private String channel;

    /**
     * True when the screen's long-to-short side ratio is below 16:9; it is set in init.
     */
    private boolean isStandardRatio;
    private boolean isPad;

    // constructor
    private DeviceInfo() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        return instance;
    }

    /**
     * 检测是否为HarmonyOS
     */
    public static boolean isHarmonyOs() {
        boolean flag = false;
        try {
            // If the BuildEx class or its getOsBrand method is absent, the exception is swallowed
            // and the result stays false.
            Class clsBuildEx = Class.forName("com.huawei.system.BuildEx");
            Method method = clsBuildEx.getMethod("getOsBrand");
            String osBrand = (String) method.invoke(clsBuildEx);
            // The Class object passed as the receiver is ignored because the method is static, and
            // only the exact lowercase brand "harmony" counts.
            flag = "harmony".equals(method.invoke(clsBuildEx));
        } catch (Exception ignored) {}
        return flag;
    }

    /**
     * 获取鸿蒙版本号
     */
    public static String getHarmonyVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection, and any
            // Throwable is printed and leaves the default in place.
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clz, key);
            // An empty value is treated the same as a missing one.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }


    // init device info
    public void init(Context context){
        //get app name
        getAppName(context);

        //get app version name
        versionName = String.valueOf(getVersionName(context));

        //get app version code
        versionCode = getVersionCode(context);

        // osVersion combines a prefix with a version, giving for example "Android_13", or
        // "harmonyOS_" followed by the hw_sc.build.platform.version property.
        if (isHarmonyOs()) {
            osVersion = "harmonyOS_" + getHarmonyVersion();
            osType = "harmonyOS";
        } else {
            osVersion = "Android_" + Build.VERSION.RELEASE;
            osType = "android";
        }

        //get phone resolution
        resolution = getScreenResolution(context);

        //get cpu info
        cpuAbi = getSupportedCpuAbi();

        //get total memory
        memory = getTotalMemory(context);

        //get phone model
        model = Build.MODEL;

        //get product model
        product = AppHelper.getVersion();

        //是否标准比例
        float scalWidth = ScreenUtils.getScreenWidthDp();
        // Dividing the longer side by the shorter makes the ratio independent of orientation; for
        // example, 411x891 dp gives about 2.17 and 800x1280 dp gives 1.6.
        float scalHeight = ScreenUtils.getScreenHeightDp();
        float widthHeightScale;
        if (scalWidth > scalHeight) {
            widthHeightScale = scalWidth / scalHeight;
        } else {
            widthHeightScale = scalHeight / scalWidth;
        }
        // 16:9
        if (widthHeightScale >= 1.7777778F) {
            // Ratios at or above 16:9 count as non-standard: 2.17 sets false here, 1.6 sets true,
            // and an exact 360x640 dp screen (1.7777778) also sets false.
            isStandardRatio = false;
        } else {
            isStandardRatio = true;
        }

        //设备类型
        isPad = isTablet(context);
        // deviceType is "androidPad" for large or extra-large screen layouts and "android"
        // otherwise.
        if (isPad) {
            deviceType = "androidPad";
        } else {
            deviceType = "android";
        }
    }

    public String getMemory() {
        return memory;
    }

    public String getResolution() {
        return resolution;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        // The channel is read from the installed APK through WalleChannelReader with
        // "defaultChannel" as the fallback, then cached, and it is read again only while it is
        // empty.
        if (TextUtils.isEmpty(channel)) {
            channel = com.meituan.android.walle.WalleChannelReader.getChannel(Utils.getAppContext(), "defaultChannel");
        }
        return channel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserAgent() {
        // Yields the app_type string resource followed directly by osVersion and ";deviceId=" plus
        // the device id. Before init, osVersion is null and appears as the text "null".
        String app_type = BelrotecApplication.getAppContext().getString(R.string.app_type);
        return app_type + osVersion + ";deviceId=" + DeviceIdUtils.getDeviceId();
    }

    public String getDeviceInfo() {
        // Builds semicolon-separated key=value pairs such as
        // version=2.1.0;version_code=210;device_type=android;...;platform=exampleapp, with no
        // semicolon after the last pair. The call to getChannel may read the channel at this
        // point.
        StringBuilder sb = new StringBuilder();
        sb.append("version=" + versionName + ";");
        sb.append("version_code=" + versionCode + ";");
        sb.append("device_type=" + deviceType + ";");
        sb.append("resolution=" + resolution + ";");
        sb.append("os_version=" + osVersion + ";");
        sb.append("cpu=" + cpuAbi + ";");
        sb.append("memory=" + memory + ";");
        sb.append("model=" + model + ";");
        sb.append("product=" + product + ";");
        sb.append("app_channel=" + getChannel() + ";");
        sb.append("platform=exampleapp");
        return sb.toString();
    }

    public boolean isStandardRatio() {
        return isStandardRatio;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public static String getAppName(Context context) {
        // Resolves the app's label resource and returns null if the package lookup fails.
        PackageManager packageManager = null;
        String applicationName = null;
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(stringId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getSupportedCpuAbi() {
        String cpuChip = "";
        // Build.SUPPORTED_ABIS exists only from Lollipop on, so older devices fall through to
        // "unknownCPU".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {

                for (String abi : supportedAbis) {
                    if (abi == null || abi.length() == 0) {
                        continue;
                    } else {
                        // Non-empty ABIs are joined in array order, so {"arm64-v8a",
                        // "armeabi-v7a"} becomes "arm64-v8a,armeabi-v7a," and the trailing comma
                        // is cut below.
                        cpuChip += abi + ",";
                    }
                }
                if (cpuChip.length() > 1) {
                    cpuChip = cpuChip.substring(0, cpuChip.length() - 1);
                }
            }

        }
        if (cpuChip == null || cpuChip.length() == 0) {
            return "unknownCPU";
        }
        return cpuChip;
    }

    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度
        int height = dm.heightPixels; // 屏幕高度
        StringBuilder sb = new StringBuilder();
        // Height comes first, so a portrait phone gives for example "2340x1080" and the same phone
        // in landscape gives "1080x2340".
        sb.append(height);
        sb.append("x");
        sb.append(width);
        return sb.toString();
    }

    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo != null) {
            // totalMem is in bytes and is truncated by integer division, so 5,905,580,032 bytes
            // (5.5 GiB) becomes "5GB" and 805,306,368 bytes becomes "768MB".
            long availMe = memoryInfo.totalMem;
            String foramt = "";
            if (availMe < 10) {
                foramt = "0 B";
            } else if (availMe < 1024) {
                foramt = "< 1 KB";
            } else if (availMe < (1<<20)) {
                long newMemoryValue = availMe / 1024;
                foramt = String.valueOf(newMemoryValue) + "KB";
            } else if (availMe < (1<<30)) {
                long newMemoryValue = availMe / (1 << 20);
                foramt = String.valueOf(newMemoryValue) + "MB";
            } else {
                long newMemoryValue = availMe / (1 << 30);
                foramt = String.valueOf(newMemoryValue) + "GB";
            }
            return foramt;
        }
        return "0 B";
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = null;
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode, and 0 is returned when the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {

        String versionName = null;
        PackageManager packageManager = null;
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }



    public static boolean isTablet(Context context) {
        // Masks out the screen size bits, so LARGE and XLARGE pass the >= test while SMALL, NORMAL
        // and UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Runs cat on the cpufreq file for cpu0, which the Linux kernel reports in kHz. The
            // output is trimmed, and an IOException yields "N/A".
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            try {
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re);
                }
            } finally {
                // Both streams are closed before the process is destroyed, and destroy runs even
                // if a close throws.
                try {
                    in.close();
                    process.getErrorStream().close();
                } finally {
                    process.destroy();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 获取内存的相关信息
     *
     * @param mContext Context环境
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context mContext) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills the supplied object in place, and this method returns that same
        // object.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
