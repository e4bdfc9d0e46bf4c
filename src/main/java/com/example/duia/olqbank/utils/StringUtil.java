package com.example.duia.olqbank.utils;

/** Text checks of the question bank's screens. */
public class StringUtil {

    /** Whether the text holds something other than spaces. */
    public static boolean isNotNull(String text) {
        return text != null && text.trim().length() > 0;
    }
}
