package com.example.duia.olqbank.utils;

import android.content.Context;

import com.example.welcome_banner.ShareUtil;

/**
 * The question bank's settings (current sku, subject and difficulty, question-bank versions,
 * practice progress), kept in the app's shared settings (ShareUtil, as SharePreUtil).
 */
public class PrefUtils {

    public static String getString(Context context, String key, String defValue) {
        return ShareUtil.getStringData(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        ShareUtil.saveStringData(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return ShareUtil.getIntData(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        ShareUtil.saveIntData(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return ShareUtil.getBooleanData(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        ShareUtil.saveBooleanData(context, key, value);
    }

    /** A long setting; ShareUtil keeps no longs, so it is read from the same settings file. */
    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("welcomeBannerShareName", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("welcomeBannerShareName", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences("welcomeBannerShareName", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
