/*
 * Shared settings for the online-config code: three base URLs chosen by SERVER_CODE, preference
 * and cache keys, the download folder, and two mutable statics that OnlineConfig overwrites at
 * start-up.
 */
package com.evdanix.onlineconfig.api;

import android.os.Environment;

public class Constants {

    public static final String URL = "http://param.vendor.example/";
    public static final String URL_TEST = "http://param.so.vendor.example/";
    public static final String URL_YU = "http://param.so.vendor.example/";
    /**
     * Defaults to 3, which equals SERVER_CODE_zhengShi, so RetrofitUtil.getUrl picks URL.
     */
    public static int SERVER_CODE = 3;
    public static final int SERVER_CODE_test = 1;
    public static final int SERVER_CODE_yu = 2;
    public static final int SERVER_CODE_zhengShi = 3;
    public static final int Android = 1;
    public static final String LAST_TIME = "last_time";
    public static final String APKURL="apkurl";
    public static final String APPVERSION="appversion";
    public static final String FILEPATH = Environment.getExternalStorageDirectory() + "/online_update/";
    /**
     * Minimum milliseconds between parameter fetches; 0 lets every updateOnlineConfig call fetch.
     */
    public static long INTERVAL_TIME = 0;
}
