package com.evdanix.signature;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request: adds a timestamp and signature = MD5 of the parameters (query and form
 * fields, sorted by name, as name=value joined by '&'), so that the server can tell that they
 * arrived as they were sent.
 */
public class RequestInspector implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = new TreeMap<>();
        HttpUrl url = request.url();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        FormBody form = request.body() instanceof FormBody ? (FormBody) request.body() : null;
        if (form != null) {
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        String signature = MD5.GetMD5Code(plain.toString());
        if (form != null) {
            FormBody.Builder signed = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                signed.add(form.name(i), form.value(i));
            }
            signed.add("timestamp", timestamp).add("signature", signature);
            return chain.proceed(request.newBuilder().method(request.method(), signed.build()).build());
        }
        HttpUrl signedUrl = url.newBuilder().addQueryParameter("timestamp", timestamp)
                .addQueryParameter("signature", signature).build();
        return chain.proceed(request.newBuilder().url(signedUrl).build());
    }
}
