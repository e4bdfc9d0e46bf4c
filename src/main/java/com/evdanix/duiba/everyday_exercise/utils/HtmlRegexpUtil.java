package com.evdanix.duiba.everyday_exercise.utils;

public class HtmlRegexpUtil {

    /** The text without its HTML tags; null gives "". */
    public static String filterHtml(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }
}
