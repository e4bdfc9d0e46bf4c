package com.example.duia.olqbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The question bank's settings file. */
public class PrefUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) { return sp(context).getInt(key, defValue); }
    public static void putInt(Context context, String key, int value) { sp(context).edit().putInt(key, value).apply(); }
    public static String getString(Context context, String key, String defValue) { return sp(context).getString(key, defValue); }
    public static void putString(Context context, String key, String value) { sp(context).edit().putString(key, value).apply(); }
}
