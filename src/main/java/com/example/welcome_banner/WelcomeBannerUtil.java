/*
 * Keeps the welcome banner's request parameters (environment, app type, SKU id, SKU VIP flag) in
 * shared preferences and fetches the banner asynchronously with Retrofit. A successful response is
 * stored through WelcomeBannerDao, and its logo image is fetched into the Fresco cache.
 * isAleeadyGoBannerPage later uses only that local copy and the cache to decide whether a banner
 * can be shown. init must run before any request, because the request reads the address
 * environment, app type and SKU id from preferences.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个性化欢迎banner:网络请求返回的数据保存在本地,
 * 展示个性化欢迎banner的时候从本地取数据
 * 请求成功后立刻保存并下载图片,内部已处理
 */
public class WelcomeBannerUtil {


    /**
     * 用来进行初始化,一般在进入欢迎页面的时候必须调用
     *
     * @param mContext
     * @param isSkuVip，用户之前是否购买过sku的会员
     */
    public static void init(final Context mContext, String env, int skuid, int appType, boolean isSkuVip) {
        //保存参数
        ShareUtil.saveStringData(mContext.getApplicationContext(), ShareUtil.API_ENV, env);
        ShareUtil.saveIntData(mContext.getApplicationContext(), ShareUtil.APPTYPE, appType);
        setIsSkuVip(mContext, isSkuVip);
        // setSkuId goes last because it fires the network request, which reads the values saved
        // just above. Calling it earlier would send stale values, or the -1 defaults on a first
        // run.
        setSkuId(mContext, skuid);
    }


    /**
     * 更新sku的会员状态
     *
     * @param mContext
     * @param isSkuVip
     */
    public static void setIsSkuVip(Context mContext, boolean isSkuVip) {
        ShareUtil.saveBooleanData(mContext.getApplicationContext(), ShareUtil.IS_SKU_VIP, isSkuVip);
    }

    /**
     * 设置欢迎banner的skuid,并立刻请求网络更新欢迎banner
     *
     * @param mContext
     * @param skuid
     */
    public static void setSkuId(final Context mContext, int skuid) {

        // The id is saved before the request so that the request picks it up from preferences.
        ShareUtil.saveIntData(mContext.getApplicationContext(), ShareUtil.SKUID, skuid);

        //请求网络更新
        welcomeBannerHttpRequest(mContext);
    }



    /**
     * Returns true only when three things hold: a banner is stored, its VIP rule allows showing
     * it, and its logo is already in the Fresco cache. isVipShow 0 passes for every user, and 1
     * passes only when the saved IS_SKU_VIP flag is false; any other value never passes. Example:
     * isVipShow 1 with a VIP user gives false even if the image is cached.
     */
    public static boolean isAleeadyGoBannerPage(Context mContext) {
        //本地数据库中的欢迎banner
        WelcomeBanner aleardyBanner = WelcomeBannerDao.findFirst(mContext);
        if (aleardyBanner == null) {
            return false;
        }


        //满足展示vip的条件
        if ((aleardyBanner.getIsVipShow() == 0 || (aleardyBanner.getIsVipShow() == 1 && !ShareUtil.getBooleanData(mContext, ShareUtil.IS_SKU_VIP, false)))) {
            //本地已经下载到了图片
            boolean isdownloaded = FrescoUtils.isDownloaded(FrescoUtils.getUriByNetUrl(mContext, aleardyBanner.getLogoImg()));
            if (isdownloaded) {
                return true;
            }
        }
        return false;

    }

    /**
     * 网络获取个性化的欢迎页面
     */
    public static void welcomeBannerHttpRequest(final Context mContext) {
        welcomeBannerHttpRequest(mContext, false);
    }

    /**
     * 网络获取个性化的欢迎页面
     */
    public static void welcomeBannerHttpRequest(final Context mContext, final boolean afterFailDelete) {
        // App type and SKU id default to -1 when never saved.
        Call<BaseModle<WelcomeBanner>> paramCall = WelcomeBannerHttpServer.getParamHttp(mContext).getWelcomeBanner(ShareUtil.getIntData(mContext, ShareUtil.APPTYPE, -1), ShareUtil.getIntData(mContext, ShareUtil.SKUID, -1));
        paramCall.enqueue(new Callback<BaseModle<WelcomeBanner>>() {
            @Override
            public void onResponse(Call<BaseModle<WelcomeBanner>> call, Response<BaseModle<WelcomeBanner>> response) {
                // A missing response or body is routed to onFailure with a null call, so the
                // afterFailDelete rule below also covers these cases.
                if (response == null) {
                    onFailure(null, new Throwable("response is null"));
                } else if (response.body() == null) {
                    onFailure(null, new Throwable("response.body is null"));
                } else if (response.body().getResInfo() == null) {

                    // The "banner closed" state clears stored data in all three non-null-body
                    // branches. Where the result is unusable, onFailure then runs as well.
                    if (response.body().getState() == BaseModle.STATE_WELCOME_BANNER_NO_INFO) {   // state表示关闭了欢迎banner，要将之前的数据删除
                        WelcomeBannerDao.deleteAll(mContext);
                    }
                    onFailure(null, new Throwable("response.getResInfo is null"));
                } else {
                    WelcomeBanner welcomeBanner = response.body().getResInfo();

                    // Only a banner with a non-empty logo URL is kept; anything else is handled as
                    // a failure.
                    if (welcomeBanner != null && !TextUtils.isEmpty(welcomeBanner.getLogoImg())) {

                        if (response.body().getState() == BaseModle.STATE_WELCOME_BANNER_NO_INFO) {   // state表示关闭了欢迎banner，要将之前的数据删除
                            WelcomeBannerDao.deleteAll(mContext);
                        } else {

                            //更新本地数据库
                            WelcomeBannerDao.save(welcomeBanner, mContext);
                            //立刻下载
                            Uri uri = FrescoUtils.getUriByNetUrl(mContext, welcomeBanner.getLogoImg());
                            // The image is fetched only when it is not already cached, so repeated
                            // requests for the same banner do not download it again.
                            boolean downloaded = FrescoUtils.isDownloaded(uri);
                            Log.e("WelcomeBannerUtil", "welcomeBanner downloaded = " + downloaded);
                            if (!downloaded) {
                                FrescoUtils.downLoadImg(mContext, uri);
                            }
                        }
                    } else { //如果服务器端返回的数据为null,请求失败了交给failure处理
                        //state表示关闭了欢迎banner，要将之前的数据删除
                        if (response.body().getState() == BaseModle.STATE_WELCOME_BANNER_NO_INFO) {
                            WelcomeBannerDao.deleteAll(mContext);
                        }
                        onFailure(null, new Throwable("WelcomeBanner is null"));
                    }

                }


            }

            @Override
            public void onFailure(Call<BaseModle<WelcomeBanner>> call, Throwable t) {
                // The failure path also receives the synthetic Throwables raised in onResponse.
                // With afterFailDelete true, any failure wipes the local banner; the one-argument
                // overload passes false, so a network error keeps the last stored banner.
                Log.e("WelcomeBannerUtil", "welcomeBanner onFailure = ");
                //请求失败时,按需删除本地数据
                if (afterFailDelete) {
                    WelcomeBannerDao.deleteAll(mContext);
                }
            }
        });
    }
}
