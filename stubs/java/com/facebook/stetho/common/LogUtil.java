/*
 * Stand-in for Stetho's log helper, which no registry serves: a debug line to Android's log.
 */
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
