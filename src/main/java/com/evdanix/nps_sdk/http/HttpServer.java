/*
 * Builds and caches one Retrofit client for the NPS API and exposes its single endpoint through
 * the OkHttpUtils interface. getHttp creates the OkHttp client with its interceptors, then the
 * Retrofit instance with a Gson converter and an RxJava call adapter, and then the interface
 * proxy, all on first use. The base URL is chosen from the stored environment at that moment.
 */
package com.evdanix.nps_sdk.http;

import android.content.Context;

import com.evdanix.nps_sdk.bean.ResultBean;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 接口
 */
public class HttpServer {
    /**
     * Process-wide cache shared by all callers; getHttp rebuilds both objects only while either
     * one is null.
     */
    public static Retrofit mRetrofit = null;
    //定义一个OkHttp
    public static OkHttpUtils mHttpUtils;

    /**
     * Lazily builds the client; c is only used to look up the base URL through
     * NpsConfig.getBaseUrl.
     */
    public static OkHttpUtils getHttp(Context c) {
        if (mRetrofit == null || mHttpUtils == null) {
            try {
                // 创建一个Gson
                Gson gson = new GsonBuilder().create();
                /**Stetho库
                 *        下面这行代码可以监听http请求 使用到了Stetho库
                 *        Stetho库 就是是用来抓取请求网络的，抓取网络之后 在控制台 输入chrome://inspect/ 进入浏览器
                 *        然后查看网络请求
                 */
                OkHttpClient client = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        .addInterceptor(new RequestInspector())
                        .addInterceptor(new RequestLogInspector())
                        .build();
                // The base URL is fixed when the client is built, so a later change of the stored
                // environment has no effect while these statics stay set.
                mRetrofit = new Retrofit.Builder()
                        .baseUrl(NpsConfig.getInstence().getBaseUrl(c))
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                mHttpUtils = mRetrofit.create(OkHttpUtils.class);
            } catch (Exception e) {
                // On failure the cached proxy stays as it was, possibly null, which is what gets
                // returned; the next call tries to build it again.
                e.printStackTrace();
            }
        }
        return mHttpUtils;
    }

    /**
     * Retrofit proxy interface; insertNPS POSTs the five values as form fields and returns a Call
     * whose body Gson decodes into ResultBean.
     */
    public interface OkHttpUtils {

        /**
         * 保存评分
         */
        @FormUrlEncoded
        @POST("/statistics/collectNps")
        Call<ResultBean> insertNPS(@Field("appType") int appType,
                                   @Field("platform") int platform,
                                   @Field("version") String version,
                                   @Field("score") int score,
                                   @Field("userId") int userId);
    }
}
