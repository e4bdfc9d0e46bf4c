package com.evdanix.tool_core.helper;

/**
 * The time now, in milliseconds since 1970.
 */
public class TimeHelper {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
