/*
 * Static helpers for the online config: whether the active network is Wi-Fi, deleting a folder
 * tree, the installed version name, and whether one dotted version string is newer than another.
 */
package com.evdanix.onlineconfig.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class OnlineConfigUtil {

    public static boolean hasWifiConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts; with no active network the answer
        // is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete removes a folder only when it is
                // empty; for a plain file listFiles gives null and the file is deleted directly.
                deleteDir(file);
            }
        }
        dir.delete();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name splits into one empty part, which VersionComparison reads as version
            // 0.
            return "";
        }
    }

    /**
     * Whether the remote version is newer than the local one, comparing their dotted numbers in
     * turn (1.10 is newer than 1.9; a missing or non-numeric part counts as 0).
     */
    public static boolean VersionComparison(String remote, String local) {
        String[] r = remote == null ? new String[0] : remote.split("\\.");
        String[] l = local == null ? new String[0] : local.split("\\.");
        // Runs to the longer length: 1.2 against 1.2.1 compares 0 with 1 at the third part and
        // returns false. Equal strings fall through to false.
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? number(r[i]) : 0;
            int b = i < l.length ? number(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
