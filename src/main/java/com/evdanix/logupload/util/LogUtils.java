/*
 * Static wrappers around android.util.Log that print only while the private open switch is set.
 * Every level drops the message when it is off, except the two-argument d, which then passes the
 * raw message to WritLogUtil.writLog. The tag-taking methods prefix the message with an empty
 * string, so a null msg prints as "null".
 */
package com.evdanix.logupload.util;

import android.util.Log;

/**
 * 打印日志
 * */
public class LogUtils {

	/**
	 * 日志TAG
	 * */
	public static String TAG = "LOG_DUIA";

	/**
	 * 日志开关
	 * */
	private static boolean open = true;

	public static void e(String msg) {
		if (open) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (open) {
			Log.e(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (open) {
			Log.e(tag, "" + msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (open) {
			Log.i(tag, "" + msg);
		}
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if (open) {
			Log.i(tag, "" + msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (open) {
			Log.d(tag, "" + msg);
		}else{
            WritLogUtil.writLog(msg);
        }
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (open) {
			Log.d(tag, "" + msg, tr);
		}
	}
	
	public static void w(String tag, String msg) {
		if (open) {
			Log.w(tag, "" + msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if (open) {
			Log.w(tag, "" + msg, tr);
		}
	}

}
