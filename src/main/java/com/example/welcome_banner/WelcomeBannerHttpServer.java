/*
 * Builds Retrofit services for two base URLs and caches them in static fields. getParamHttp adds
 * the Stetho and request inspectors only when online config says "open"; getDuiaHttp always adds
 * them. Each getter builds again while either of its fields is null, so a failed build is retried
 * on the next call. If building throws, the exception is printed and the getter returns whatever
 * service field it already had, which may be null. OkDuiaUtil posts show and click counts, and
 * OkParamUtil fetches the welcome banner for an app type and SKU.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 
 * 欢迎页图片缓存 - 服务层
 * 
 */
public class WelcomeBannerHttpServer {

	public static OkDuiaUtil mHttpUtils;
	public static Retrofit mRetrofit;
	public static Retrofit mRetrofitParam;
	public static OkParamUtil mHttpUtilsParam;
	/**
	 * The two TONG_JI values are sent as the type field of tongJiWelcomeBannerPageNum.
	 */
	public static final int TONG_JI_WEMCOME_BANNER_SHOW = 1;// 欢迎页资源显示
	public static final int TONG_JI_WEMCOME_BANNER_CLICK = 2;// 欢迎页资源点击

	public static boolean isOpenOkhttpLogInterceptor(Context context) {
		String openOkhttpLogInterceptorPref = OnlineConfigAgent.getInstance().getConfigParams(context, "open_okhttp_log_interceptor");
		// Only the exact value "open" turns logging on; any other string leaves it off.
		return openOkhttpLogInterceptorPref.equals("open");
	}

	
	public static OkParamUtil getParamHttp(Context context) {
		// Checking both fields means a half-finished build is redone.
		if (mRetrofitParam == null || mHttpUtilsParam == null) {
			try {
				OkHttpClient okHttpClient;
				Gson gson = new GsonBuilder().create();
				// Stetho runs as a network interceptor and sees the actual network traffic; the
				// two inspectors run as application interceptors in the order they are added.
				if(isOpenOkhttpLogInterceptor(context)) {
					okHttpClient = new OkHttpClient.Builder()
							.addNetworkInterceptor(new StethoInterceptor())
							.addInterceptor(new RequestInspector())
							.addInterceptor(new RequestLogInspector())
							.build();
				} else {
					okHttpClient = new OkHttpClient.Builder().build();
				}
				// Retrofit needs a base URL that ends in "/". Otherwise Builder.baseUrl throws,
				// and the catch block leaves the service null.
				mRetrofitParam = new Retrofit.Builder()
						.baseUrl(WelcomeBannerHttpUrlUtil.getParamBaseUrl(context))
						.client(okHttpClient)
						.addConverterFactory(GsonConverterFactory.create(gson))
						.build();
				mHttpUtilsParam = mRetrofitParam.create(OkParamUtil.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mHttpUtilsParam;
	}

	public static OkDuiaUtil getDuiaHttp(Context context) {
		if (mRetrofit == null || mHttpUtils == null) {
			try {
				OkHttpClient okHttpClient;
				Gson gson = new GsonBuilder().create();
				okHttpClient = new OkHttpClient.Builder()
						.addNetworkInterceptor(new StethoInterceptor())
						.addInterceptor(new RequestInspector())
						.addInterceptor(new RequestLogInspector())
						.build();
				mRetrofit = new Retrofit.Builder()
						.baseUrl(WelcomeBannerHttpUrlUtil.getDuiaBaseUrl(context))
						.client(okHttpClient)
						.addConverterFactory(GsonConverterFactory.create(gson))
						.build();
				mHttpUtils = mRetrofit.create(OkDuiaUtil.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mHttpUtils;
	}


	/**
	 * POSTs form fields startPageId and type to the base URL from getDuiaBaseUrl.
	 */
	public interface OkDuiaUtil {

		/**
		 * 欢迎页资源展示和点击统计
		 *
		 * @param startPageId 启动页id
		 * @param type        1:展示，2：点击
		 * @return
		 */
		@FormUrlEncoded
		@POST("appMsg/addPageNum")
		Call<BaseModle> tongJiWelcomeBannerPageNum(@Field("startPageId") int startPageId, @Field("type") int type);
	}

	/**
	 * GETs the banner with appType and skuId as query parameters; the response is wrapped in
	 * BaseModle.
	 */
	public interface OkParamUtil {

		/**
		 * 获取欢迎页图片
		 * @param appType 
		 * @param skuId
		 * @return
		 */
		@GET("appBack/getWelcomeBanner")
		Call<BaseModle<WelcomeBanner>> getWelcomeBanner(@Query("appType") int appType,@Query("skuId") int skuId);
	}
}
