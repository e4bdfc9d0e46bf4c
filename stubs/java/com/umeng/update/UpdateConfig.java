/*
 * Stand-in for Umeng's discontinued update SDK: an update service, not rebuilt; it keeps the
 * debug setting it is given.
 */
package com.umeng.update;

public class UpdateConfig {
    static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
