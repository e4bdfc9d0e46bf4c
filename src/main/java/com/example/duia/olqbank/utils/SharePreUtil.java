package com.example.duia.olqbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.welcome_banner.ShareUtil;

/**
 * The app's shared settings (login flag, chosen city, reminders...): the same store and methods
 * as the welcome banner's ShareUtil.
 */
public class SharePreUtil extends ShareUtil {

    /** The store itself (the welcome banner's ShareUtil keeps its settings in this file). */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("welcomeBannerShareName", Context.MODE_PRIVATE);
    }

    public static long getLongData(Context context, String keyName, long defValue) {
        return getSharedPreferences(context).getLong(keyName, defValue);
    }

    public static void saveLongData(Context context, String keyName, long value) {
        getSharedPreferences(context).edit().putLong(keyName, value).apply();
    }
}
