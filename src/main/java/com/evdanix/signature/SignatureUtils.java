package com.evdanix.signature;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What requests are signed with: the app's type and this install's token, made on the first init
 * and kept in the app's preferences.
 */
public class SignatureUtils {

    private static int appType;
    private static String token = "";

    public static void init(Context context, int appType) {
        SignatureUtils.appType = appType;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("signature", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
    }

    public static int getAppType() {
        return appType;
    }

    public static String getToken() {
        return token;
    }

    /**
     * MD5 of appType, timestamp and token joined by '&'.
     */
    public static String sign(int appType, String timestamp, String token) {
        return MD5.GetMD5Code(appType + "&" + timestamp + "&" + token);
    }
}
