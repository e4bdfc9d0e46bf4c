/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: an authorized
 * account's data (id, token, icon, and named values such as the nickname and e-mail).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    String userId;
    String token;
    String icon;
    final Map<String, String> values = new HashMap<>();

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return icon;
    }

    public String get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return "PlatformDb{userId=" + userId + ", values=" + values + "}";
    }
}
