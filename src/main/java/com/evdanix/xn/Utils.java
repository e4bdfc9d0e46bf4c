package com.evdanix.xn;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class Utils {

    /**
     * An id for this device: its Wi-Fi MAC address without colons, or, where the system hides it,
     * the device's ANDROID_ID. internal is the callers' wait for Wi-Fi in seconds; the address is
     * read at once.
     */
    public static String getMacFromDevice(Context context, int internal) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if (mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mac == null ? "" : mac.replace(":", "");
    }
}
