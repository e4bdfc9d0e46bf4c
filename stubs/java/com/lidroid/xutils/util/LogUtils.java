/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowD = true, allowE = true, allowI = true, allowV = true, allowW = true, allowWtf = true;

    public static void e(String msg) {
        if (allowE) Log.e("xUtils", msg);
    }

    public static void e(String msg, Throwable tr) {
        if (allowE) Log.e("xUtils", msg, tr);
    }
}
