package com.evdanix.tool_core.utils;

import android.text.TextUtils;

/**
 * The address of a picture: a path on the image host is put under its address, a whole address is
 * kept, an empty one stays empty.
 */
public class ImageUrlUtils {

    private static final String IMAGE_HOST = "http://tu.example/";

    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
