/*
 * Wraps the class player's HTTP endpoints. The Service interface declares each request, and
 * Retrofit, built once per ServerApi with a Gson converter, turns it into a Call. Each public
 * method builds that Call from its arguments, enqueues it and returns at once. Answers parsed into
 * BaseModle types go to an ApiCallBack, which sorts them by state; only the zip download takes a
 * plain Retrofit Callback and gets raw bytes.
 */
package com.evdanix.living_sdk.living.api;

import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessage;
import com.evdanix.living_sdk.living.emotion.AttachmentUpdate;
import com.evdanix.living_sdk.living.emotion.Expression;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.http.HttpAsyncUtil;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The class player's server calls (form posts to HttpAsyncUtil.getUrl()); each answer goes to its
 * ApiCallBack on the main thread.
 */
public class ServerApi {

    interface Service {
        @POST("getvodRecordChatData")
        @FormUrlEncoded
        Call<BaseModle<VodChatMessage>> getvodRecordChatData(@Field("webcastId") String webcastId, @Field("reLiveId") String reLiveId);

        @POST("watchTeacherCourse")
        @FormUrlEncoded
        Call<BaseModle<String>> watchTeacherCourse(@Field("id") int id);

        @POST("saveTake")
        @FormUrlEncoded
        Call<BaseModle<String>> saveTake(@Field("courseId") int courseId, @Field("studentId") int studentId,
                                         @Field("takeTime") int takeTime, @Field("type") int type, @Field("pangting") int pangting);

        @POST("stuckbutton")
        @FormUrlEncoded
        Call<BaseModle<String>> stuckbutton(@Field("sku") int sku);

        @POST("findVipSkusByUserId")
        @FormUrlEncoded
        Call<BaseModle<String>> findVipSkusByUserId(@Field("userId") int userId);

        @POST("controlbuttonbulter")
        @FormUrlEncoded
        Call<BaseModle<String>> controlbuttonbulter(@Field("userId") int userId, @Field("classId") int classId, @Field("lessonId") int lessonId);

        @POST("liveOnlineStart")
        @FormUrlEncoded
        Call<BaseModle<String>> liveOnlineStart(@Field("userId") int userId, @Field("liveId") int liveId, @Field("type") int type);

        @POST("liveOnlineStartNew")
        @FormUrlEncoded
        Call<BaseModle<String>> liveOnlineStartNew(@Field("userId") int userId, @Field("liveId") int liveId, @Field("type") int type);

        @POST("changeLiveNickname")
        @FormUrlEncoded
        Call<BaseModle<String>> changeLiveNickname(@Field("uuid") String uuid);

        @POST("getLiveNickNameOld")
        @FormUrlEncoded
        Call<BaseModle<String>> getLiveNickNameOld(@Field("type") int type, @Field("userId") int userId, @Field("liveId") int liveId,
                                                   @Field("nickName") String nickName);

        @POST("getChatKeyWord")
        @FormUrlEncoded
        Call<BaseModle<List<String>>> getChatKeyWord(@Field("status") int status);

        /**
         * Uses the raw BaseModle type, so its data part is whatever Gson builds without a type,
         * such as maps for JSON objects and lists for arrays.
         */
        @POST("getLivingTeacherInfomation")
        @FormUrlEncoded
        Call<BaseModle> getLivingTeacherInfomation(@Field("liveId") String liveId);

        @POST("getGiftAndEmotionVersion")
        Call<BaseModle<AttachmentUpdate>> getGiftAndEmotionVersion();

        @GET
        Call<ResponseBody> downZip(@Url String url);

        @POST("getEmotionAndGiftInfo")
        Call<BaseModle<List<Expression>>> getEmotionAndGiftInfo();

        @POST("liveOnlineEnd")
        @FormUrlEncoded
        Call<BaseModle<String>> liveOnlineEnd(@Field("userId") int userId, @Field("uuid") String uuid, @Field("type") int type);
    }

    /**
     * Built when the ServerApi is made, with the base URL read only at that moment, so a later
     * change to HttpAsyncUtil.getUrl() does not reach an existing instance.
     */
    private final Service service = new Retrofit.Builder().baseUrl(HttpAsyncUtil.getUrl())
            .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);

    /**
     * Every call makes a new Call, since a Retrofit Call runs only once. An HTTP error leaves
     * body() null, which ApiCallBack treats as no answer and sends to onFailure().
     */
    public void getvodRecordChatData(String webcastId, String reLiveId, ApiCallBack<BaseModle<VodChatMessage>> callBack) {
        service.getvodRecordChatData(webcastId, reLiveId).enqueue(callBack);
    }

    public void watchTeacherCourse(int id, ApiCallBack<BaseModle<String>> callBack) {
        service.watchTeacherCourse(id).enqueue(callBack);
    }

    public void saveTake(int courseId, int studentId, int takeTime, int type, int pangting, ApiCallBack<BaseModle<String>> callBack) {
        service.saveTake(courseId, studentId, takeTime, type, pangting).enqueue(callBack);
    }

    public void stuckbutton(int sku, ApiCallBack<BaseModle<String>> callBack) {
        service.stuckbutton(sku).enqueue(callBack);
    }

    public void findVipSkusByUserId(int userId, ApiCallBack<BaseModle<String>> callBack) {
        service.findVipSkusByUserId(userId).enqueue(callBack);
    }

    public void controlbuttonbulter(int userId, int classId, int lessonId, ApiCallBack<BaseModle<String>> callBack) {
        service.controlbuttonbulter(userId, classId, lessonId).enqueue(callBack);
    }

    public void liveOnlineStart(int userId, int liveId, int type, ApiCallBack<BaseModle<String>> callBack) {
        service.liveOnlineStart(userId, liveId, type).enqueue(callBack);
    }

    /**
     * Sends the same form fields as liveOnlineStart, posted to a separate path.
     */
    public void liveOnlineStartNew(int userId, int liveId, int type, ApiCallBack<BaseModle<String>> callBack) {
        service.liveOnlineStartNew(userId, liveId, type).enqueue(callBack);
    }

    public void changeLiveNickname(String uuid, ApiCallBack<BaseModle<String>> callBack) {
        service.changeLiveNickname(uuid).enqueue(callBack);
    }

    public void getLiveNickNameOld(int type, int userId, int liveId, String nickName, ApiCallBack<BaseModle<String>> callBack) {
        service.getLiveNickNameOld(type, userId, liveId, nickName).enqueue(callBack);
    }

    public void getChatKeyWord(int status, ApiCallBack<BaseModle<List<String>>> callBack) {
        service.getChatKeyWord(status).enqueue(callBack);
    }

    public void getLivingTeacherInfomation(String liveId, ApiCallBack<BaseModle> callBack) {
        service.getLivingTeacherInfomation(liveId).enqueue(callBack);
    }

    public void getGiftAndEmotionVersion(ApiCallBack<BaseModle<AttachmentUpdate>> callBack) {
        service.getGiftAndEmotionVersion().enqueue(callBack);
    }

    /**
     * Takes a plain Callback because ApiCallBack sends any body that is not a BaseModle, a
     * ResponseBody included, to onFailure.
     */
    public void downZip(String url, Callback<ResponseBody> callBack) {
        service.downZip(url).enqueue(callBack);
    }

    public void getEmotionAndGiftInfo(ApiCallBack<BaseModle<List<Expression>>> callBack) {
        service.getEmotionAndGiftInfo().enqueue(callBack);
    }

    public void liveOnlineEnd(int userId, String uuid, int type, ApiCallBack<BaseModle<String>> callBack) {
        service.liveOnlineEnd(userId, uuid, type).enqueue(callBack);
    }
}
