/*
 * Stand-in for the Xiaomi account open-auth SDK (a sign-in service that is not rebuilt): a sign-in's
 * outcome, a token or an error.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken;
    private final String errorMessage;

    XiaomiOAuthResults(String accessToken, String errorMessage) {
        this.accessToken = accessToken;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public int getErrorCode() {
        return hasError() ? 1 : 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return "";
    }

    public String getMacAlgorithm() {
        return "HmacSHA1";
    }
}
