/*
 * Keeps one wrapper per SharedPreferences file name and offers typed get and put methods on it.
 * Creation uses a ConcurrentHashMap lookup followed by a synchronized re-check, so concurrent
 * first calls for the same name share one wrapper. Each put chooses between commit, which writes
 * synchronously, and apply, which queues the disk write; the short put overloads use apply.
 */
package com.belrotec.android.yosemite.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("ApplySharedPref")
public final class SpUtils {

    /**
     * Keyed by the name after blank names are replaced. The mode takes effect only when a name is
     * first created; later calls with a different mode get the cached wrapper.
     */
    private final static Map<String, SpUtils> instances = new ConcurrentHashMap<>();
    private SharedPreferences prefs;

    // SharedPreferences accessor
    public static SpUtils getDefault() {
        // The empty name counts as blank, so the default wrapper uses the file "spUtils".
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String spName, int mode) {
        // Null, empty and whitespace-only names all map to the same "spUtils" file.
        if (isBlank(spName)) spName = "spUtils";
        SpUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                // Checked again under the lock because another thread may have inserted this name
                // between the first lookup and acquiring the lock.
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new SpUtils(spName, mode);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    private SpUtils(String spName, int mode) {
        // Requires the application context from Utils to be available before the first getInstance
        // call for a name.
        prefs = Utils.getAppContext().getSharedPreferences(spName, mode);
    }

    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    public void putString(@NonNull String key, String value, boolean isCommit) {
        if (isCommit) {
            // commit blocks the calling thread until the write finishes. apply updates the
            // in-memory values at once and writes to disk later.
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull String key) {
        // A missing key returns "" rather than null.
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(@NonNull String key, int value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        putLong(key, value, false);
    }

    public void putLong(@NonNull String key, long value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public long getLong(@NonNull String key) {
        // A missing key returns -1, so a stored -1 cannot be told apart from an absent value.
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull String key, boolean value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    /**
     * True for null, empty and whitespace-only names.
     */
    private static boolean isBlank(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
