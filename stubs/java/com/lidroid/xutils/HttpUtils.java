/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 * Requests run on a worker thread over HttpURLConnection; the callback is called on the main
 * thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Each call starts a new thread that makes the request over HttpURLConnection, reads the whole
 * body into memory and posts the result to the main looper through deliver or fail, with statuses
 * of 400 and above given as failures; xUtils instead runs its requests on a shared thread pool.
 */
public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This send returns nothing, so its request can't be cancelled, unlike xUtils, where send
     * returns an HttpHandler.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(method, url, params);
                    int status = connection.getResponseCode();
                    byte[] body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    if (status >= 400) {
                        fail(callBack, new HttpException(status, "HTTP " + status));
                    } else {
                        deliver(callBack, new ResponseInfo<>(new String(body, StandardCharsets.UTF_8), status));
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                }
            }
        }).start();
    }

    /**
     * Downloads url to the file target (GET); the two flags (resume, rename from the response)
     * are taken and not used: the file is written whole under the name given. The handler
     * cancels the callback.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(final String url, final String target, final RequestParams params, boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        final RequestCallBack<File> unlessCancelled = new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                if (!handler.isCancelled() && callBack != null) {
                    callBack.onSuccess(info);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!handler.isCancelled() && callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!handler.isCancelled() && callBack != null) {
                    callBack.onLoading(total, current, isUploading);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The params argument is not passed on, so the request carries none of them,
                    // unlike xUtils, which sends them.
                    HttpURLConnection connection = open(HttpRequest.HttpMethod.GET, url, null);
                    int status = connection.getResponseCode();
                    if (status >= 400) {
                        fail(unlessCancelled, new HttpException(status, "HTTP " + status));
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    final byte[] body = read(connection.getInputStream());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(body);
                    }
                    // onLoading runs once, only after the whole file is written, unlike xUtils,
                    // which reports progress as the bytes arrive.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            unlessCancelled.onLoading(body.length, body.length, false);
                        }
                    });
                    deliver(unlessCancelled, new ResponseInfo<>(file, status));
                } catch (IOException e) {
                    fail(unlessCancelled, new HttpException(e));
                }
            }
        }).start();
        // Cancelling only silences the callback: the thread still downloads and writes the file.
        return handler;
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((params == null ? "" : params.toString()).getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    private <T> void deliver(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
