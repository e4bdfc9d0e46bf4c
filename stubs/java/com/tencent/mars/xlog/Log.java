/*
 * Stand-in for Tencent Mars' xlog (com.tencent.mars.xlog), which no registry serves: the calls of the
 * app's code, written to Android's log (Mars' own log files and their native writer are not rebuilt).
 */
package com.tencent.mars.xlog;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
