/*
 * Endpoint paths relative to the chosen base URL. With no leading slash, Retrofit resolves them
 * under the base path rather than at the host root.
 */
package com.evdanix.zhibo.http;

public class RequestUrlCons {
    // 当前日期直播列表
    public static final String GET_LIVE_LIST_BY_SKU = "duiaApp/getRecentlyLiveListBySku";// jin_today

    public static final String GET_WEBTEACHER = "duiaApp/learningTeacher";

    public static final String GET_MSGs = "appMsg/getMsgsBySkuIdAndAppType";

    public static final String GET_SUBSCRIBE_NUM = "duiaApp/getSubscribeNum";
}
