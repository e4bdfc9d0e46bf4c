/*
 * Public entry for choosing the server and fetch interval. Both overloads write Constants statics
 * and must run before the first RetrofitUtil.getService call, since that call fixes the base URL.
 */
package com.evdanix.onlineconfig.api;

public class OnlineConfig {

    public static final int SERVER_CODE_test = Constants.SERVER_CODE_test;
    public static final int SERVER_CODE_yu = Constants.SERVER_CODE_yu;
    public static final int SERVER_CODE_zhengShi = Constants.SERVER_CODE_zhengShi;

    public static void initServerCode(int serverCode) {
        Constants.SERVER_CODE = serverCode;
    }

    public static void initServerCode(int serverCode,long intervalTime) {
        initServerCode(serverCode);
        // The interval is in milliseconds and is compared with the time since the last successful
        // save.
        Constants.INTERVAL_TIME = intervalTime;
    }
}
