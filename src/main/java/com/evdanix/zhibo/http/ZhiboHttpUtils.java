/*
 * Lazily builds one Retrofit client and ZhiboApi proxy and keeps them in static fields shared by
 * all callers. The OkHttp client runs every request through RequestInspector. The base URL comes
 * from the environment string ZhiBoUtil reports, so it is fixed by whichever environment is in
 * effect at the first successful build.
 */
package com.evdanix.zhibo.http;

import android.content.Context;

import com.evdanix.signature.RequestInspector;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZhiboHttpUtils {
    
    public static Retrofit mRetrofit = null;
    public static ZhiboApi zhiboApi = null;

    public static ZhiboApi getHttp(Context context) {

        // Rebuilds when either field is null. If any step throws, the exception is dropped and the
        // method returns the current zhiboApi, which is null after a first failure; the next call
        // tries the build again.
        if (mRetrofit == null || zhiboApi == null) {
            try {
                Gson gson = new GsonBuilder()
                        .create();
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInspector()).build();
                String baseurl = getBaseUrl(context);
                mRetrofit = new Retrofit.Builder().baseUrl(baseurl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                zhiboApi = mRetrofit.create(ZhiboApi.class);
            } catch (Exception e) {

            }
        }
        return zhiboApi;

    }

    /**
     * Unknown or null environment strings fall through to the release URL. The equals calls are
     * made on the constants, so a null apiEnv does not throw.
     */
    public static String getBaseUrl(Context context) {
        String apiEnv = ZhiBoUtil.getApiEnvByZhiBoListMoudle(context);
        String mBaseUrl;

        if (Constants.ZHIBO_API_ENVIRONMENT_TEST.equals(apiEnv))//测试环境
        {
            mBaseUrl = Constants.API_SERVER_TEST_URL;
        } else if (Constants.ZHIBO_API_ENVIRONMENT_YU.equals(apiEnv))//预发布环境
        {
            mBaseUrl = Constants.API_SERVER_READY_URL;
        } else if (Constants.ZHIBO_API_ENVIRONMENT_RELEASE.equals(apiEnv))//正式环境
        {
            mBaseUrl = Constants.API_SERVER_URL;
        } else//正式环境
        {
            mBaseUrl = Constants.API_SERVER_URL;
        }
        return mBaseUrl;
    }


}
