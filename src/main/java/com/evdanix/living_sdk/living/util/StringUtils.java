package com.evdanix.living_sdk.living.util;

public class StringUtils {
    /** The text, or "" for null. */
    public static String subStrNull(String text) {
        return text == null ? "" : text;
    }
}
