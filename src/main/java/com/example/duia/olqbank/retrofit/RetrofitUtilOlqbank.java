/*
 * Builds two cached Retrofit clients for OlqbankService: one on the API root and one on its
 * usersApp path. Both use Gson, Stetho and RequestInspector. Each URL helper switches on the
 * literal 3 instead of Constants.SERVER_CODE, so every helper returns its production URL whatever
 * the build's server code is.
 */
package com.example.duia.olqbank.retrofit;

import com.evdanix.signature.RequestInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtilOlqbank {
    /**
     * These fields are null until their getter first runs and are never reset afterwards.
     */
    private static Retrofit mRetrofit;
    private static Retrofit mUserRetrofit;

    public static OlqbankService getService() {
        if (mRetrofit == null) {
            Gson gson = new GsonBuilder().create();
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
        return mRetrofit.create(OlqbankService.class);
    }

    public static String getUrl(){
        String path = new String();
        switch (3){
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
     * Its base ends in "usersApp/", which makes relative paths such as "login" resolve under that
     * segment. The trailing slash is required, because Retrofit rejects a base URL whose path does
     * not end in "/".
     */
    public static OlqbankService getUSerService() {
        if (mUserRetrofit == null) {
            Gson gson = new GsonBuilder().create();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(new RequestInspector())
                    .build();
            mUserRetrofit = new Retrofit.Builder()
                    .baseUrl(getUSerUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mUserRetrofit.create(OlqbankService.class);
    }

    private static String getUSerUrl(){
        String path = new String();
        switch (3){
            case 1:
                path = "http://api.sectest.company.example/usersApp/";
                break;
            case 2:
                path = "http://api.rd.company.example/usersApp/";
                break;
            case 3:
                path = "http://api.company.example/usersApp/";
                break;
        }
        return path;
    }

    /**
     * The constant selector always reaches case 3, so this returns the production appMsg root.
     * Neither getter in this class uses it as a base.
     */
    public static String getMessageUrl(){
        String path;
        switch (3) {
            case 1:
                path = "http://api.sectest.company.example/appMsg/";
                break;
            case 2:
                path = "http://api.rd.company.example/appMsg/";
                break;
            case 3:
                path = "http://api.company.example/appMsg/";
                break;
            default:
                path = "http://api.company.example/appMsg/";
                break;
        }
        return path;
    }

    /**
     * Returns the same string as RetrofitUtil.getTuUrl does for codes 2 and 3, because here case 3
     * is always taken.
     */
    public static String getTuUrl(){
        String sub;
        switch (3) {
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
