package com.evdanix.qbank.utils;

import java.util.Locale;

/** The clock and the answer screens' time texts. */
public class QbankTimeUtils {

    /** Seconds as "mm:ss", or "hh:mm:ss" from an hour on or when hours is true; null as 0. */
    public static String formatTime(Long seconds, boolean hours) {
        long value = seconds == null ? 0 : Math.max(seconds, 0);
        if (hours || value >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", value / 3600, value / 60 % 60, value % 60);
        }
        return String.format(Locale.US, "%02d:%02d", value / 60, value % 60);
    }

    public static String formatTime(Long seconds) {
        return formatTime(seconds, false);
    }

    /** Now, in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTime();
    }
}
