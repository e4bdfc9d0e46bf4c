/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file named by
 * WELCOME_BANNER_CONFIG. Each method opens that file on first use and keeps it in a static field
 * shared by all callers, so whichever Context arrives first is the one used to open it. Writes use
 * commit, which stores the value before returning. FileUtil reads API_ENV through this class to
 * pick the image host.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 欢迎页配置的SharedPreferences读写
 */
public class ShareUtil {
	/**
	 * FileUtil.getTuBaseUrl compares this key's value with "test" to choose the test image host; a
	 * missing value defaults to "release", which selects the other host.
	 */
	public static String API_ENV = "apiEvn";

	public static String SKUID = "skuId";
	public static String APPTYPE = "appType";
	public static String IS_SKU_VIP = "isSkuVip";
	private static String WELCOME_BANNER_CONFIG = "welcomeBannerShareName";
	/**
	 * Opened lazily by whichever method runs first and reused by all of them afterwards.
	 */
	private static SharedPreferences welcomeBannerSP;

	public ShareUtil() {
		super();
	}

	public static void saveStringData(Context context, String keyName,
			String value) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		// commit() writes synchronously on the calling thread before returning.
		welcomeBannerSP.edit().putString(keyName, value).commit();
	}

	public static String getStringData(Context context, String keyName,
			String defValue) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		return welcomeBannerSP.getString(keyName, defValue);
	}

	public static void saveIntData(Context context, String keyName, int value) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		welcomeBannerSP.edit().putInt(keyName, value).commit();
	}

	public static int getIntData(Context context, String keyName, int defValue) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		return welcomeBannerSP.getInt(keyName, defValue);
	}

	public static void saveBooleanData(Context context, String keyName,
			boolean value) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		welcomeBannerSP.edit().putBoolean(keyName, value).commit();
	}

	public static boolean getBooleanData(Context context, String keyName,
			boolean defValue) {
		if (welcomeBannerSP == null) {
			welcomeBannerSP = context.getSharedPreferences(
					WELCOME_BANNER_CONFIG, Context.MODE_PRIVATE);
		}
		return welcomeBannerSP.getBoolean(keyName, defValue);
	}

}
