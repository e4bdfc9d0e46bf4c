package com.example.duia.olqbank.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.example.duia.olqbank.api.Cache;

/** The app's web pages: the logged-in user goes along with a page's address, and no further. */
public class WebUtils {

    /** The address with the logged-in user's id (once), so that the page knows the user. */
    public static String urlAddToAutoLogin(String url) {
        if (!LoginUtils.isLogin(Cache.getContext()) || Cache.getUser() == null || url.contains("userId=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "userId=" + Cache.getUser().getId();
    }

    /** Forgets the cookies the pages set. */
    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
