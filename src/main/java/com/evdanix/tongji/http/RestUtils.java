/*
 * Lazily builds one shared Retrofit client for the tracking endpoints and hands out TongJiService
 * proxies from it. The base URL is fixed from Constants.SERVER_CODE on the first getService call,
 * so TongJiUtil.init must run before that call. An interceptor appends platform=1 to every request
 * body.
 */
package com.evdanix.tongji.http;

import com.evdanix.signature.RequestInspector;
import com.evdanix.tongji.api.Constants;
import com.evdanix.tongji.utils.TongJiUtil;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestUtils {

    private static Retrofit mRetrofit;

    public static TongJiService getService() {

        // The lock makes the null check and the build atomic, so only one client is ever built;
        // create still returns a new proxy on every call.
        synchronized (RestUtils.class) {

            if (mRetrofit == null) {
                final Gson gson = new GsonBuilder().create();

                // Application interceptors run in the order they are added, so RequestInspector
                // sees the body before platform=1 is appended, while Stetho, a network
                // interceptor, sees the final request.
                OkHttpClient mClient = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        .addInterceptor(new RequestInspector())
                        // 在请求体末尾追加平台参数
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                Buffer requestBuffer = new Buffer();
                                request.body().writeTo(requestBuffer);
                                String oldParams = requestBuffer.readUtf8();
                                // Example: a body of userId=5&source=a becomes
                                // userId=5&source=a&platform=1, and an empty body becomes
                                // &platform=1.
                                String newParams = oldParams+"&platform=1";
                                RequestBody sendbody = request.body();
                                // The new body keeps the original content type, so it is still
                                // sent as a form.
                                Request newRequest = request.newBuilder()
                                        .method(request.method(),RequestBody.create(sendbody.contentType(),newParams))
                                        .build();
                                return chain.proceed(newRequest);
                            }
                        })
                        .build();


                mRetrofit = new Retrofit.Builder()
                        .baseUrl(getBaseUrl())
                        .client(mClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            }
            return mRetrofit.create(TongJiService.class);
        }
    }


    private static String getBaseUrl() {
        StringBuffer pathSb = new StringBuffer();
        String mPath;
        // Any code other than the three known ones falls back to the production host. Each URL
        // ends with a slash so relative paths such as trackReg/add resolve beneath it.
        switch (Constants.SERVER_CODE) {
            case TongJiUtil.SERVER_CODE_test://测试服
                pathSb.append("http://tongji.test.example/");
                break;
            case TongJiUtil.SERVER_CODE_yu://预发布
                pathSb.append("http://tongji.pre.example/");
                break;
            case TongJiUtil.SERVER_CODE_zhengShi://正式环境
                pathSb.append("http://tongji.example/");
                break;
            default:
                pathSb.append("http://tongji.example/");
        }
        mPath = pathSb.toString();
        return mPath;
    }


}
