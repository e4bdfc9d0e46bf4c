/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Downloads url to the file target on a background thread (GET, following redirects) and tells
     * the callback on the main thread. The two flags (resume, rename from the response) are taken
     * and not used: the file is written whole under the name given.
     */
    public HttpHandler<File> download(final String url, final String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new HttpException("HTTP " + code);
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<>(file, code);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isCancelled() && callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    });
                } catch (final IOException | HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isCancelled() && callBack != null) {
                                callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
        return handler;
    }
}
