package com.example.duia.olqbank.retrofit;

import com.example.duia.olqbank.bean.TimestampBean;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.bean.OnlineHttpBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.LeTVPlayUrlBean;
import com.example.duia.olqbank.bean.PushMessageInfo;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The question bank's requests to its API, question-bank, login and LeTV hosts (RetrofitUtil).
 * Each request is declared with the screen that sends it.
 */
public interface OlqbankBaseService {

    /** The newest question-bank package of a sku (tiku host; OlqbankUpDateActivity). */
    @FormUrlEncoded
    @POST("tiku/getDBVersion")
    Call<OnlineGetDBVersionBean> getDBVersion(@Field("sku") int sku);

    /**
     * A question to the teachers, posted as a forum topic (API host; OlqbankSendQuesActivity): the
     * forum's own publishTopicNew (kjb_lib RestApi) with its fields.
     */
    @FormUrlEncoded
    @POST("forumApp/publishTopicNew")
    Call<OnlineHttpBean> publishTopicNew(@Field("userId") String userId, @Field("groupId") String groupId,
                                         @Field("topic") String topic, @Field("content") String content,
                                         @Field("categoryId") String categoryId, @Field("sources") String sources,
                                         @Field("appType") String appType);


    // Practice: the exam-point list's ads; the analysis video's play address (LeTV
    // cloud); a question asked from the answer screen, posted to the forum.
    /** The server's clock (login host; the splash keeps the device's difference to it). */
    @POST("usersApp/getTimestamp")
    Call<BaseModle<TimestampBean>> getTimestamp();

    @POST("appMsg/getMsgsBySkuIdAndAppType")
    @FormUrlEncoded
    Call<BaseModle<List<PushMessageInfo>>> getMsgsBySkuIdAndAppType(@Field("skuId") int skuId, @Field("appType") int appType, @Field("type") int type);

    @GET("getplayurl")
    Call<LeTVPlayUrlBean> getplayurl(@Query("user") String user, @Query("video") String video, @Query("vtype") String vtype, @Query("ts") int ts, @Query("sign") String sign);
}
