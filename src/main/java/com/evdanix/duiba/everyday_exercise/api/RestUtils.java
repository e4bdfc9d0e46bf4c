package com.evdanix.duiba.everyday_exercise.api;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestUtils {

    private static Retrofit mRetrofit;

    public static RestApi getService(Context context) {
        synchronized (RestUtils.class) {
            if (mRetrofit == null) {
                Gson gson = new GsonBuilder().create();
                OkHttpClient client = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        .addInterceptor(new RequestInspector())
                        .addInterceptor(new RequestLogInspector())
                        .build();
                mRetrofit = new Retrofit.Builder()
                        .baseUrl(getBaseUrl(context))
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            }
            return mRetrofit.create(RestApi.class);
        }
    }

    public static String getBaseUrl(Context context) {
        String env = KJBUtils.getIsNotKjbSelfByKjbLib(context) ? KJBUtils.getApiEnvByKjbLib(context) : "test";
        if (env.equals("test")) {
            return "http://exercise.api.test.example/dayExercise/";
        } else if (env.equals("rdtest")) {
            return "http://exercise.api.rd.example/dayExercise/";
        }
        return "http://exercise.api.example/dayExercise/";
    }
}
