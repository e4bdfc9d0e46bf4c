/*
 * A single shared helper over one preference key. getInstance and of both hand the context to
 * AppContextHolder.init and return the same object, and each read or write fetches the
 * "qbank-setting" file again through that holder, so nothing is cached between calls.
 */
package com.evdanix.qbank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The page orientation the question bank keeps ("qbank-setting"): 0, the default, or 1, as set
 * with setLocked and read back with getOrientation.
 */
public class ScreenOrientationHelper {

    private static final String KEY = "qbank_screen_orientation";
    private static final ScreenOrientationHelper INSTANCE = new ScreenOrientationHelper();

    /**
     * preferences() takes its context from AppContextHolder, which is why that holder is given one
     * here before the instance is returned.
     */
    public static ScreenOrientationHelper getInstance(Context context) {
        AppContextHolder.init(context);
        return INSTANCE;
    }

    public static ScreenOrientationHelper of(Activity activity) {
        return getInstance(activity);
    }

    private static SharedPreferences preferences() {
        return AppContextHolder.getContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE);
    }

    public void setLocked(int orientation) {
        preferences().edit().putInt(KEY, orientation).apply();
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public int getOrientation() {
        return preferences().getInt(KEY, 0);
    }
}
