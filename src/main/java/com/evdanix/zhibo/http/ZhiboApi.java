/*
 * Retrofit interface for the live-list, subscribe and message endpoints. Every call is a
 * form-encoded POST whose field names come from the @Field annotations. Gson turns each response
 * body into the declared BaseModle wrapper or YuYue. Instances come from ZhiboHttpUtils.getHttp.
 */
package com.evdanix.zhibo.http;

import com.evdanix.zhibo.bean.BaseModle;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.Msgdesc;
import com.evdanix.zhibo.bean.YuYue;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ZhiboApi {
    
    // 查询今日直播
    @POST(RequestUrlCons.GET_LIVE_LIST_BY_SKU)
    @FormUrlEncoded
    Call<BaseModle<List<JinToday>>> getLiveListToday(@Field("sku") int sku, @Field("type") int type, @Field("appType") int appType);

    /**
     * Same endpoint as getLiveListToday, with an extra "day" form field.
     */
    @POST(RequestUrlCons.GET_LIVE_LIST_BY_SKU)
    @FormUrlEncoded
    Call<BaseModle<List<JinToday>>> getLiveListJin(@Field("sku") int sku, @Field("type") int type,  @Field("appType") int appType,@Field("day") int day);


    // 点击订阅
    @POST(RequestUrlCons.GET_SUBSCRIBE_NUM)
    @FormUrlEncoded
    Call<YuYue> getSubscribeNum(@Field("liveCourseId") int liveCourseId, @Field("type") int type);

    // 获取消息列表
    @POST(RequestUrlCons.GET_MSGs)
    @FormUrlEncoded
    Call<BaseModle<List<Msgdesc>>> getMsgs(@Field("skuId") int skuId, @Field("appType") int appType, @Field("type") int type);
}
