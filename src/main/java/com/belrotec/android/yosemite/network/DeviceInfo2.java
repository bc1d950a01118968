package com.belrotec.android.yosemite.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class DeviceInfo2 {

    /**
     * Returns null if the package lookup fails.
     */
    public static String getAppName(Context context) {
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

    /**
     * Joins the non-empty ABIs with commas, e.g. "arm64-v8a,armeabi-v7a". Returns "unknownCPU"
     * below API 21 or when none are listed.
     */
    public static String getSupportedCpuAbi() {
        String cpuChip = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {

                for (String abi : supportedAbis) {
                    if (abi == null || abi.length() == 0) {
                        continue;
                    } else {
                        cpuChip += abi + ",";
                    }
                }
                // Drops the trailing comma. Any appended entry leaves at least two characters.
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

    /**
     * Height comes first, e.g. "1920x1080" for a portrait screen 1080 pixels wide.
     */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度
        int height = dm.heightPixels; // 屏幕高度
        StringBuilder sb = new StringBuilder();
        sb.append(height);
        sb.append("x");
        sb.append(width);
        return sb.toString();
    }

    /**
     * Total RAM in binary units, rounded down: 3,221,225,472 bytes gives "3GB" and 1,610,612,736
     * bytes gives "1GB". Under 10 bytes reads "0 B", and under 1024 reads "< 1 KB".
     */
    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo != null) {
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

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = null;
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns null if the package lookup fails.
     */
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



    /**
     * LARGE and XLARGE screen sizes both count as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Maximum frequency of cpu0 as printed by the kernel file, in kHz. Returns "N/A" on an
     * IOException and an empty string if nothing was read.
     */
    public static String getCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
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
        // trim() strips every char up to U+0020. That also removes the newline and the zero bytes
        // left in the unused part of the buffer.
        return result.trim();
    }

    /**
     * 获取内存的相关信息
     *
     * @param mContext Context环境
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context mContext) {
        // Always returns a filled object, never null.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }


}
