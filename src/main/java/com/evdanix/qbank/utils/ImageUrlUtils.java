package com.evdanix.qbank.utils;

import com.example.duia.olqbank.api.Constants;

/**
 * The address of a picture the server names: a path is on the app's image host (Constants.URL_TU),
 * a whole address stays; none (null or empty) stays none.
 */
public class ImageUrlUtils {

    public static String getFullUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.startsWith("http") ? url : Constants.URL_TU + (url.startsWith("/") ? url.substring(1) : url);
    }
}
