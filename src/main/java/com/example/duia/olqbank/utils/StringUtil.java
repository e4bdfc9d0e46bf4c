package com.example.duia.olqbank.utils;
import java.util.Arrays;

/** Text checks of the question bank's screens. */
public class StringUtil {

    /** Whether the text holds something other than spaces. */
    public static boolean isNotNull(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** The text's width in Latin characters: a character outside Latin-1 (a Chinese one) counts two. */
    public static int getRegExpLength(String text) {
        return text.replaceAll("[^\\x00-\\xff]", "**").length();
    }


    /** The characters in ascending order as one string (a multiple choice's letters, "ABC"). */
    public static String sortCharByStr(char[] chars) {
        char[] sorted = chars.clone();
        Arrays.sort(sorted);
        return new String(sorted);
    }
}
