/*
 * Lazily builds and caches one Retrofit instance per backend: general, question bank, login, and a
 * fixed external host. Each instance uses a Gson converter and an OkHttp client with Stetho as a
 * network interceptor, and all but the external one add RequestInspector. Constants.SERVER_CODE
 * picks the environment host when an instance is first built. Every getter returns a new
 * OlqbankBaseService proxy over its cached instance.
 */
package com.example.duia.olqbank.retrofit;

import com.evdanix.signature.RequestInspector;
import com.example.duia.olqbank.api.Constants;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 初使化retrofit
 */
public class RetrofitUtil {
    /**
     * These fields stay null until their getter first runs. After that, the base URL is fixed, so
     * a later change to SERVER_CODE has no effect on an already built client.
     */
    private static Retrofit mRetrofit;
    private static Retrofit mLoginRetrofit;
    private static Retrofit mTiKuRetrofit;
    private static Retrofit mLeRetrofit;

    public static OlqbankBaseService getService() {
        if (mRetrofit == null) {
            Gson gson = new GsonBuilder().create();
            // OkHttp runs application interceptors (RequestInspector) before network interceptors,
            // so Stetho records the request after RequestInspector has changed it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(new RequestInspector())
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        // create is called on every request for a service, but all the returned proxies share the
        // cached client and converter.
        return mRetrofit.create(OlqbankBaseService.class);
    }

    /**
     * Uses the same interface as the other getters, but the host is constant whatever SERVER_CODE
     * is, and the client has no RequestInspector, so requests go out without that interceptor's
     * changes.
     */
    public static OlqbankBaseService getLeService() {
        if (mLeRetrofit == null) {
            Gson gson = new GsonBuilder().create();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();
            mLeRetrofit = new Retrofit.Builder()
                    .baseUrl("http://api.letvcloud.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mLeRetrofit.create(OlqbankBaseService.class);
    }

    /**
     * Codes 1, 2 and 3 select the sectest, rd and production hosts. Any other code leaves the path
     * empty, which Retrofit's baseUrl rejects with an IllegalArgumentException when getService
     * builds.
     */
    public static String getUrl(){
        String path = new String();
        switch (Constants.SERVER_CODE){
            case 1:
                path = "http://api.sectest.company.example/";
                break;
            case 2:
                path = "http://api.rd.company.example/";
                break;
            case 3:
                path = "http://api.company.example/";
                break;
        }
        return path;
    }

    public static OlqbankBaseService getTikuService() {
        if (mTiKuRetrofit == null) {
            Gson gson = new GsonBuilder().create();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(new RequestInspector())
                    .build();
            mTiKuRetrofit = new Retrofit.Builder()
                    .baseUrl(getTikuUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mTiKuRetrofit.create(OlqbankBaseService.class);
    }

    /**
     * Follows the same code mapping as getUrl, but on the question-bank hosts; code 1 maps to the
     * "so" test host rather than "sectest". An unmatched code again yields an empty string.
     */
    public static String getTikuUrl(){
        String path = new String();
        switch (Constants.SERVER_CODE){
            case 1:
                path = "http://tiku.api.so.company.example/";
                break;
            case 2:
                path = "http://tiku.api.rd.company.example/";
                break;
            case 3:
                path = "http://tiku.api.company.example/";
                break;
        }
        return path;
    }

    public static OlqbankBaseService getLoginService() {
        if (mLoginRetrofit == null) {
            Gson gson = new GsonBuilder().create();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(new RequestInspector())
                    .build();
            mLoginRetrofit = new Retrofit.Builder()
                    .baseUrl(getLoginUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mLoginRetrofit.create(OlqbankBaseService.class);
    }

    /**
     * Returns the same host as getUrl for every code. It still backs its own cached Retrofit, so
     * login calls keep a separate client instance.
     */
    public static String getLoginUrl(){
        String path = new String();
        switch (Constants.SERVER_CODE){
            case 1:
                path = "http://api.sectest.company.example/";
                break;
            case 2:
                path = "http://api.rd.company.example/";
                break;
            case 3:
                path = "http://api.company.example/";
                break;
        }
        return path;
    }


    /**
     * The default branch means this never returns empty. Code 1 selects the "so" host, and every
     * other code shares the production image host; no service here uses this URL as a base.
     */
    public static String getTuUrl(){
        String sub;
        switch (Constants.SERVER_CODE) {
            case 1:
                sub = "http://tu.so.company.example/";
                break;
            case 2:
                sub = "http://tu.company.example/";
                break;
            case 3:
                sub = "http://tu.company.example/";
                break;
            default:
                sub = "http://tu.company.example/";
                break;
        }
        return sub;
    }
}
