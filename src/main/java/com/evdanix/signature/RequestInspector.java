package com.evdanix.signature;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Signs each request: headers appType, token and timestamp (from SignatureUtils), and signature,
 * so that the server knows which install of which app sent it.
 */
public class RequestInspector implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String timestamp = String.valueOf(System.currentTimeMillis());
        int appType = SignatureUtils.getAppType();
        String token = SignatureUtils.getToken();
        return chain.proceed(chain.request().newBuilder()
                .header("appType", String.valueOf(appType))
                .header("token", token)
                .header("timestamp", timestamp)
                .header("signature", SignatureUtils.sign(appType, timestamp, token))
                .build());
    }
}
