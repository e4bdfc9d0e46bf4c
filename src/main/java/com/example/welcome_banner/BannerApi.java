package com.example.welcome_banner;

import android.content.Context;

import com.example.ad_banner.ADBanner;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The banner service's ad banners (RxJava 2 over Retrofit, on its param host): the banners of a place
 * in the app for the screen's width and its pictures' size (att 2 for the large ones), and a
 * banner's detail, asked for when it is tapped.
 */
public interface BannerApi {

    @GET("appBack/getADBanners")
    Observable<BaseModle<List<ADBanner>>> getADBanners(@Query("width") int width, @Query("position") int position,
                                                       @Query("att") int att);

    @GET("appBack/getADBannerDetail")
    Observable<BaseModle<String>> getADBannerDetail(@Query("id") long id);

    static BannerApi create(Context context) {
        return new Retrofit.Builder()
                .baseUrl(WelcomeBannerHttpUrlUtil.getParamBaseUrl(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BannerApi.class);
    }
}
