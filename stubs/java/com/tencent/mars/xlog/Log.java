/*
 * Stand-in for Tencent Mars xlog's Log (com.tencent.mars.xlog), which no registry serves: the
 * lines go to Android's log instead of xlog's files.
 */
package com.tencent.mars.xlog;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
