/*
 * Wraps every response passing through the OkHttp chain so its body reports progress as it is
 * read: intercept swaps the body for a ProgressResponseBody, whose source counts bytes through a
 * forwarding source and calls the listener on each read. Progress is reported only while something
 * reads the body, so the counts follow the reader's pace.
 */
package com.evdanix.onlineconfig.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports to the listener how much of each response body has been read.
 */
public class DownloadProgressInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The response is rebuilt with its status and headers kept; only the body is replaced by
        // the counting wrapper.
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    public interface DownloadProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and cached so repeated calls share one running total; a
            // second wrapper would count from zero again.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // End of stream returns -1, which must not be added: reads of 8192 and
                        // then -1 give totals of 8192 and then 8192 again, with done true.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        if (listener != null) {
                            // When the server sends no length, contentLength is -1, so listeners
                            // must allow for an unknown total.
                            listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                        }
                        return bytesRead;
                    }
                });
            }
            return source;
        }
    }
}
