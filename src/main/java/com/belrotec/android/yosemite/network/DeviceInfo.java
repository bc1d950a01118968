package com.belrotec.android.yosemite.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

import java.lang.reflect.Method;

/**
 * This is a process-wide singleton. Its fields stay null or 0 until init(Context) runs, and the
 * getters do not trigger init.
 */
public class DeviceInfo {
    /**
     * volatile is needed for the double-checked lock, so another thread never sees a half-built
     * instance.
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
    private String channel;

    private boolean isStandardRatio;
    private boolean isPad;

    // constructor
    private DeviceInfo() {

    }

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
        // The lookup goes through reflection on a vendor class. Any failure, including the class
        // being absent, yields false.
        boolean flag = false;
        try {
            Class clsBuildEx = Class.forName("com.huawei.system.BuildEx");
            Method method = clsBuildEx.getMethod("getOsBrand");
            String osBrand = (String) method.invoke(clsBuildEx);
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

    /**
     * SystemProperties is reached by reflection. A failed lookup, or a null or empty value,
     * returns defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clz, key);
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
        DeviceInfo2.getAppName(context);

        //get app version name
        versionName = String.valueOf(DeviceInfo2.getVersionName(context));

        //get app version code
        versionCode = DeviceInfo2.getVersionCode(context);

        // osVersion gets a prefix, for example "Android_13" or "harmonyOS_" plus the Harmony
        // version. getUserAgent appends it with no separator.
        if (isHarmonyOs()) {
            osVersion = "harmonyOS_" + getHarmonyVersion();
            osType = "harmonyOS";
        } else {
            osVersion = "Android_" + Build.VERSION.RELEASE;
            osType = "android";
        }

        //get phone resolution
        resolution = DeviceInfo2.getScreenResolution(context);

        //get cpu info
        cpuAbi = DeviceInfo2.getSupportedCpuAbi();

        //get total memory
        memory = DeviceInfo2.getTotalMemory(context);

        //get phone model
        model = Build.MODEL;

        //get product model
        product = AppHelper.getVersion();

        //是否标准比例
        float scalWidth = ScreenUtils.getScreenWidthDp();
        // The ratio is the long side divided by the short side. For example, 1920x1080 gives
        // 1.7778, which is not standard, and 1024x768 gives 1.333, which is standard. Since the
        // test is >=, an exact 16:9 screen is not standard.
        float scalHeight = ScreenUtils.getScreenHeightDp();
        float widthHeightScale;
        if (scalWidth > scalHeight) {
            widthHeightScale = scalWidth / scalHeight;
        } else {
            widthHeightScale = scalHeight / scalWidth;
        }
        // 16:9
        if (widthHeightScale >= 1.7777778F) {
            isStandardRatio = false;
        } else {
            isStandardRatio = true;
        }

        //设备类型
        isPad = DeviceInfo2.isTablet(context);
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

    /**
     * The channel is cached only once it is non-empty, so an empty result is looked up again on
     * the next call.
     */
    public String getChannel() {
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

    /**
     * If init has not run, osVersion prints as "null".
     */
    public String getUserAgent() {
        String app_type = BelrotecApplication.getAppContext().getString(R.string.app_type);
        return app_type + osVersion + ";deviceId=" + DeviceIdUtils.getDeviceId();
    }

    /**
     * The output is "key=value;" pairs in fixed order and always ends with platform. Fields not
     * yet set by init appear as "null", or 0 for version_code.
     */
    public String getDeviceInfo() {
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
}
