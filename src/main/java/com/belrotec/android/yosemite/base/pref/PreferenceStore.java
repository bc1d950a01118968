/*
 * Wraps one private SharedPreferences file opened by name; each put writes a single value with
 * apply, and the named getX and putX methods forward to the overloaded get and put.
 */
package com.belrotec.android.yosemite.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写。put 按值的类型保存，get 按默认值的类型读取，所以同一个 key
 * 读写要用同一种类型。
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        // The application context keeps this object from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException.
     */
    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public float get(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * defValue may be null, which is then what a missing key returns.
     */
    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * Removes every key in this file, not just those written through this object.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
