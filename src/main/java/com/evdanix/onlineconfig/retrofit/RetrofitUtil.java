/*
 * Builds the Retrofit clients this package uses. getService lazily creates one client for the
 * server selected by Constants.SERVER_CODE and keeps it, so changing the server code after the
 * first call has no effect. getDownloadService builds a new client on every call, with a progress
 * interceptor for the given listener and one-minute timeouts, and replaces the stored download
 * instance each time.
 */
package com.evdanix.onlineconfig.retrofit;

import com.evdanix.onlineconfig.api.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private static Retrofit mRetrofit;
    private static Retrofit mDownloadRetrofit;

    public static OnlineConfigService getService() {
        // The base URL is read only here, on first use.
        if (mRetrofit == null) {
            Gson gson = new GsonBuilder()
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getUrl())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        // Each call returns a new service proxy over the same shared client.
        return mRetrofit.create(OnlineConfigService.class);
    }

    private static String getUrl() {
        // An unmatched code leaves this empty, and Retrofit.Builder.baseUrl rejects an empty URL
        // with an exception. Example: SERVER_CODE 2 matches SERVER_CODE_yu and returns URL_YU.
        String url = new String();
        switch (Constants.SERVER_CODE) {
            case Constants.SERVER_CODE_test:
                url = Constants.URL_TEST;
                break;
            case Constants.SERVER_CODE_zhengShi:
                url = Constants.URL;
                break;
            case Constants.SERVER_CODE_yu:
                url = Constants.URL_YU;
                break;
        }
        return url;
    }

    public static OnlineConfigService getDownloadService(DownloadProgressInterceptor.DownloadProgressListener listener) {
        // The lock serializes building, and each caller gets its own client, so progress listeners
        // of separate downloads do not mix.
        synchronized (RetrofitUtil.class) {
            Gson gson = new GsonBuilder()
                    .create();
            // The interceptor is bound to this caller's listener; connect, read and write each get
            // one minute.
            OkHttpClient okhttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new DownloadProgressInterceptor(listener))
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .build();
            mDownloadRetrofit = new Retrofit.Builder()
                    .baseUrl("http://api.vendor.example/")
                    .client(okhttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            return mDownloadRetrofit.create(OnlineConfigService.class);
        }
    }
}
