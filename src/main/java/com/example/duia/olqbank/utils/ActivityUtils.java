package com.example.duia.olqbank.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.view.ViewConfiguration;

/** Opens the app's screens. */
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }


    /** Whether the device has a hardware menu key. */
    public static boolean ifHasMenuKey(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height, 0 where the platform names none. */
    public static int getStateHight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Opens the screen with one string extra. */
    public static void startActivityForStringData(Activity activity, String key, Class<?> cls, String value) {
        activity.startActivity(new Intent(activity, cls).putExtra(key, value));
    }

    /** Opens the screen and closes this one. */
    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }
}
