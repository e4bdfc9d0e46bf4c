/*
 * Picks the server base addresses from an environment string stored in shared preferences under
 * ShareUtil.API_ENV, which WelcomeBannerUtil.init saves. Each call reads the stored value again,
 * so a changed environment takes effect on the next request.
 */
package com.example.welcome_banner;

import android.content.Context;

/**
 * 用法      动态获取服务器地址(测试，预发布，发布)
 */
public class WelcomeBannerHttpUrlUtil {
    /**
     * baseurl
     */
    private static final String API_SERVER_URL = "http://api.banner-service.example/";
    /**
     * 测试地址
     */
    private static final String API_SERVER_URL_TEST = "http://api.sectest.banner-service.example/";
    /**
     * 预发布地址
     */
    private static final String API_SERVER_URL_READY = "http://api.rd.banner-service.example/";

    /**
     * 获取param服务的http地址  (测试,发布)
     *
     * @return
     */
    public static String getParamBaseUrl(Context mContext) {
        // If no environment was ever saved, "release" is used, which leads to the production param
        // address.
        String env = ShareUtil.getStringData(mContext, ShareUtil.API_ENV, "release");

        if (env.equals("test")) {
            return "http://param.so.banner-service.example/";
        } else {
            return "http://param.banner-service.example/";
        }
    }

    /**
     * 获取http地址  (测试,预发布,发布)
     *
     * @return
     */
    public static String getDuiaBaseUrl(Context mContext) {

        String env = ShareUtil.getStringData(mContext, ShareUtil.API_ENV, "release");

        // "test" selects the test server and "rdtest" the pre-release server; "release" and any
        // other string fall through to production.
        if (env.equals("test")) {
            return API_SERVER_URL_TEST;
        } else if (env.equals("rdtest")) {
            return API_SERVER_URL_READY;
        } else {
            return API_SERVER_URL;
        }

    }
}
