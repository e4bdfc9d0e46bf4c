package com.example.duia.olqbank.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.evdanix.nps_sdk.util.NpsConfig;

/** The question bank's small helpers. */
public class QbankUtils {

    /** Whether a network is connected. */
    public static boolean hasNetWorkConection(Context context) {
        return NpsConfig.hasNetWorkConection(context);
    }

    /** The app's package name (its store id). */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The MIME type of a file name's extension, or "application/octet-stream". */
    public static String guessMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        return type == null ? "application/octet-stream" : type;
    }

    /** Scale-independent pixels in pixels of this screen. */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
