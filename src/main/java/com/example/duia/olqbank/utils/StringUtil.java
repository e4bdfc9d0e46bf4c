package com.example.duia.olqbank.utils;

import java.util.Arrays;

/**
 * String helpers of the answer pages.
 */
public class StringUtil {

    /** The characters in ascending order as one string (a multiple choice's letters, "ABC"). */
    public static String sortCharByStr(char[] chars) {
        char[] sorted = chars.clone();
        Arrays.sort(sorted);
        return new String(sorted);
    }

    /** Whether the text has content. */
    public static boolean isNotNull(String text) {
        return text != null && text.trim().length() > 0;
    }
}
