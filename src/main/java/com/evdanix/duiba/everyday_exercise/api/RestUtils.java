/*
 * Supplies the daily exercise's RestApi against a base URL chosen by environment. The Retrofit
 * instance is built once, on first use, from the base URL at that time, and each getService call
 * creates a new RestApi from it.
 */
package com.evdanix.duiba.everyday_exercise.api;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;

import retrofit2.Retrofit;

public class RestUtils {

    private static Retrofit mRetrofit;

    public static RestApi getService(Context context) {
        // The lock keeps the first-use build from running more than once across threads.
        synchronized (RestUtils.class) {
            if (mRetrofit == null) {
                mRetrofit = com.evdanix.duiba.kjb_lib.api.RestUtils.retrofit(getBaseUrl(context));
            }
            return mRetrofit.create(RestApi.class);
        }
    }

    public static String getBaseUrl(Context context) {
        // env is "test" unless getIsNotKjbSelfByKjbLib returns true, in which case the lib's
        // environment is used. "test" and "rdtest" pick their own base, and any other value picks
        // the last one.
        String env = KJBUtils.getIsNotKjbSelfByKjbLib(context) ? KJBUtils.getApiEnvByKjbLib(context) : "test";
        if (env.equals("test")) {
            return "http://exercise.api.test.example/dayExercise/";
        } else if (env.equals("rdtest")) {
            return "http://exercise.api.rd.example/dayExercise/";
        }
        return "http://exercise.api.example/dayExercise/";
    }
}
