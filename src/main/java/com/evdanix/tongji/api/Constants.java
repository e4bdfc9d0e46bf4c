package com.evdanix.tongji.api;

/**
 * Set by TongJiUtil.init: the server (TongJiUtil.SERVER_CODE_*), the app's name (sent in every
 * source) and its appType meta-data.
 */
public class Constants {

    public static int SERVER_CODE = 3;
    public static String APP_NAME = "";
    public static int APP_TYPE;
}
