/*
 * Builds Retrofit clients for two backends, a forum service and a main service, and hands out
 * RestApi proxies for them. Each base address comes from an environment string. That string is the
 * library's configured environment when KJBUtils.getIsNotKjbSelfByKjbLib is true, and otherwise it
 * is fixed at test. Each backend's Retrofit is built once on first use and kept in a static field,
 * so its address stays frozen for the rest of the process. getSkuVip calls the main service and
 * stores the returned SKU list locally before it passes the response to the caller's callback.
 */
package com.evdanix.duiba.kjb_lib.api;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestUtils {

    /**
     * Built lazily on first request and then reused. Both fields are assigned only inside blocks
     * synchronized on the class, so two threads cannot build two clients at once.
     */
    private static Retrofit mRetrofit;
    private static Retrofit mDuiaRetrofit;

    /**
     * Creates a new RestApi proxy on every call, but from one shared Retrofit whose base address
     * was fixed by the first caller's context; later environment changes are not picked up.
     */
    public static RestApi getService(Context context) {
        synchronized (RestUtils.class) {
            if (mRetrofit == null) {
                mRetrofit = retrofit(getBaseUrl(context));
            }
            return mRetrofit.create(RestApi.class);
        }
    }

    /** A client of a service at that address: signed requests, answers read by Gson. */
    public static Retrofit retrofit(String baseUrl) {
        Gson gson = new GsonBuilder().create();
        // OkHttp runs application interceptors in the order they were added, so RequestInspector
        // sees each request before RequestLogInspector. The Stetho interceptor is a network
        // interceptor and sees the request after both.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new RequestInspector())
                .addInterceptor(new RequestLogInspector())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static String getBaseUrl(Context context ) {
        StringBuffer pathSb =new StringBuffer();
        String env = KJBUtils.getIsNotKjbSelfByKjbLib(context) ? KJBUtils.getApiEnvByKjbLib(context) : "test" ;
        // Any value other than test and rdtest, recognised or not, resolves to the release forum
        // host.
        if(env.equals("test")) {
            pathSb.append("http://forum.api.test.example/forumApp/");
        }else if(env.equals("rdtest")) {
            pathSb.append("http://forum.api.rd.example/forumApp/");
        }else if(env.equals("release")) {
            pathSb.append("http://forum.api.example/forumApp/");
        }else{
            pathSb.append("http://forum.api.example/forumApp/");
        }
        return pathSb.toString();
    }

    public static RestApi getDuiaService(Context context) {
        synchronized (RestUtils.class) {
            if (mDuiaRetrofit == null) {
                mDuiaRetrofit = retrofit(getUrlDuia(context));
            }
            return mDuiaRetrofit.create(RestApi.class);
        }
    }

    public static String getUrlDuia(Context context) {
        String url = "";
        String env = KJBUtils.getIsNotKjbSelfByKjbLib(context) ? KJBUtils.getApiEnvByKjbLib(context) : "test" ;
        // Unlike the forum host, an unknown value here falls back to the sectest host, and test
        // and sectest share one host.
        if(env.equals("test")) {
            url = "http://api.sectest.example/mainApp/";
        }else if(env.equals("rdtest")) {
            url = "http://api.rd.example/mainApp/";
        }else if(env.equals("release")) {
            url = "http://api.example/mainApp/";
        }else if(env.equals("sectest")){
            url = "http://api.sectest.example/mainApp/";
        }else{
            url = "http://api.sectest.example/mainApp/";
        }
        return url;
    }

    /**
     * 获取多个VIP
     * */
    public static Call getSkuVip(final Context context ,int userId ,final ApiCallBackNoAlert<BaseModle<List<Integer>>> apiCallBackAlert) {
        // The call is enqueued here and also returned, so the caller can cancel it; the callback
        // below runs when the response arrives.
        Call<BaseModle<List<Integer>>> call = RestUtils.getDuiaService(context.getApplicationContext()).findVipSkusByUserId(String.valueOf(userId));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<List<Integer>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<Integer>> listBaseModle) {
                List<Integer> resInfo = listBaseModle.getResInfo();
                // Joins the SKU ids into a comma string with a trailing comma. For example, [3, 7]
                // becomes "3,7," and an empty list becomes an empty string.
                StringBuffer vipStringBuffer = new StringBuffer();
                for (int i = 0 ; i < resInfo.size() ;i++) {
                    int sku = resInfo.get(i);
                    if(sku == KJBUtils.getSkuIdByKjbLib(context).intValue()) {

                    }
                    vipStringBuffer.append(sku).append(",");
                }
                String vipSkus = vipStringBuffer.toString();
                // The list is stored before the caller's onSuccess runs, so the caller can already
                // read the stored value inside it.
                KJBUtils.setSkuVip(context ,vipSkus );
                if(apiCallBackAlert!=null)
                    apiCallBackAlert.onSuccess(listBaseModle);
            }

            @Override
            public void onFailure() {
                if(apiCallBackAlert!=null)
                    apiCallBackAlert.onFailure();
            }
        } );
        return call;
    }

}
