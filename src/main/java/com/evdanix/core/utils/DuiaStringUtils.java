/*
 * Null-tolerant helpers: one parses any object's text as an int, giving 0 for null, and the other
 * strips every "null" substring from a string.
 */
package com.evdanix.core.utils;

import android.text.TextUtils;

public class DuiaStringUtils {
    
    public static int subIntNull(Object i) {
        return i == null ? 0 : Integer.parseInt(String.valueOf(i));
    }
    
    public static String subStrNull(String str) {
        
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            // This also matches inside words, so "nullable" becomes "able".
            if (str.contains("null"))
                return str.replace("null", "");
            else
                return str;
        }
    }
}
