/*
 * Wraps one SharedPreferences file by name; each write uses apply, so it shows up in reads at once
 * and reaches disk in the background.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** One preferences file. */
public class SPUtils {
    private final SharedPreferences sp;

    /**
     * MODE_PRIVATE keeps the file to this app, and the same name used anywhere in the app opens
     * the same file.
     */
    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) { return sp.contains(key); }
    public void remove(String key) { sp.edit().remove(key).apply(); }
    public boolean getBoolean(String key, boolean defValue) { return sp.getBoolean(key, defValue); }
    public void putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
    /**
     * Without a default, a missing key reads as null.
     */
    public String getString(String key) { return sp.getString(key, null); }
    public String getString(String key, String defValue) { return sp.getString(key, defValue); }
    public void putString(String key, String value) { sp.edit().putString(key, value).apply(); }
    public int getInt(String key, int defValue) { return sp.getInt(key, defValue); }
    public Map<String, ?> getAll() { return sp.getAll(); }
    public void clear() { sp.edit().clear().apply(); }
}
