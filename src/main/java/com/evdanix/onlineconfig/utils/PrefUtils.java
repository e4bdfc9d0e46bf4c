/*
 * Thin static wrappers over one private preferences file, fetched by NAME on each call; every
 * write commits at once, and clear drops all keys.
 */
package com.evdanix.onlineconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The online parameters and the time of the last fetch, kept in their own preferences file.
 */
public class PrefUtils {

    private static final String NAME = "online_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        sp(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().commit();
    }
}
