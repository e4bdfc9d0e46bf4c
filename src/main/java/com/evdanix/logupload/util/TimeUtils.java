/*
 * Formats the current time, in the default locale and time zone, as a twelve-digit yyyyMMddHHmm
 * string with no separators.
 */
package com.evdanix.logupload.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 格式化时间格式
     */
    public static String toyyyyMMddHHmm(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String formatTime = sdf.format(new Date(System.currentTimeMillis()));
        return formatTime;
    }
}
