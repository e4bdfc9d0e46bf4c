package com.evdanix.living_sdk.living.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String getTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A chapter's play time (ms) as "HH:mm:ss". */
    public static String getChapterTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String getCurTimeString() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in ms, or -1. */
    public static long string2Milliseconds(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
