/*
 * Holds the three API base URLs and the environment names that ZhiboHttpUtils.getBaseUrl compares
 * against to pick one. Each URL ends with a slash, which Retrofit requires of a base URL.
 */
package com.evdanix.zhibo.http;

public class Constants {

    public static final String API_SERVER_TEST_URL = "http://api.sectest.edu-platform.example/";
    public static final String API_SERVER_READY_URL = "http://api.rd.edu-platform.example/";
    public static final String API_SERVER_URL = "http://api.edu-platform.example/";


    public static final String ZHIBO_API_ENVIRONMENT_RELEASE = "release";
    public static final String ZHIBO_API_ENVIRONMENT_TEST = "test";
    public static final String ZHIBO_API_ENVIRONMENT_YU = "rdtest";


    public static final int TOPIC_ID_KJCY_BAOBAN = 6645;

}
