/*
 * Turns nine viewer and class values into one URL-encoded query string with a fixed key order,
 * using Android's Uri.Builder; getEncodedQuery returns only the part after the question mark.
 */
package com.evdanix.living_sdk.living.api;

import android.net.Uri;

/**
 * The query of the survey page: who answers it (user, VIP, device) and for which class and paper.
 */
public class GetEncrypt {
    public static String getLoginCertificates(int userId, int vip, int isClick, String deviceId, int skuId,
                                              String liveId, int paperType, int appType, int platform) {
        // Numbers become their decimal text, and a null deviceId becomes the text null through
        // String.valueOf; for example userId 7 and vip 1 give a string starting
        // userId=7&vip=1&isClick=.
        return new Uri.Builder()
                .appendQueryParameter("userId", String.valueOf(userId))
                .appendQueryParameter("vip", String.valueOf(vip))
                .appendQueryParameter("isClick", String.valueOf(isClick))
                .appendQueryParameter("deviceId", String.valueOf(deviceId))
                .appendQueryParameter("skuId", String.valueOf(skuId))
                .appendQueryParameter("liveId", liveId)
                .appendQueryParameter("paperType", String.valueOf(paperType))
                .appendQueryParameter("appType", String.valueOf(appType))
                .appendQueryParameter("platform", String.valueOf(platform))
                .build().getEncodedQuery();
    }
}
