/*
 * Retrofit endpoints: two GET calls send appType and platform as query parameters and return
 * BaseModle-wrapped results, and downLoadApk fetches a given URL as a raw body.
 */
package com.evdanix.onlineconfig.retrofit;

import com.evdanix.onlineconfig.bean.ParamListBean;
import com.evdanix.onlineconfig.bean.VersionBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface OnlineConfigService {

    @GET("appBack/getParamList")
    Call<BaseModle<List<ParamListBean>>> getParamList(@Query("appType") int appType, @Query("platform") int platform);

    @GET("appBack/getVersion")
    Call<BaseModle<VersionBean>> getVersion(@Query("appType") int appType, @Query("platform") int platform);

    /**
     * An absolute URL is used as it stands; a relative one resolves against the client's base URL.
     */
    @GET
    Call<ResponseBody> downLoadApk(@Url String url);
}
