/*
 * Stand-in for the Xiaomi account open-auth SDK (a sign-in service that is not rebuilt): the Mi
 * account signed in on the device is the one set with signIn (none at first or with a null id, so a
 * sign-in fails); its token gives its profile ("/user/profile": code 0, its id, nickname and icon).
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiOAuthorize {
    private static String userId;
    private static String nick;

    /** The Mi account signed in on the device. */
    public static void signIn(String id, String nickname) {
        userId = id;
        nick = nickname;
    }

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String url) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(userId == null
                ? new XiaomiOAuthResults(null, "no Mi account signed in")
                : new XiaomiOAuthResults("token-" + userId, null));
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        JSONObject answer = new JSONObject();
        try {
            if ("/user/profile".equals(path) && accessToken != null && accessToken.equals("token-" + userId)) {
                answer.put("code", 0);
                answer.put("data", new JSONObject().put("userId", userId).put("miliaoNick", nick).put("miliaoIcon", ""));
            } else {
                answer.put("code", 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new XiaomiOAuthFuture<String>(answer.toString());
    }
}
