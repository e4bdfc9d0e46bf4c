/*
 * Declares the tracking endpoints that RestUtils.getService exposes. Each is a form-encoded POST
 * relative to the chosen base URL and returns Call<BaseModle<Integer>>. Callers pass either a
 * field map, whose keys become form field names, or fixed typed fields. The RestUtils interceptor
 * then appends platform=1 to every body. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package com.evdanix.tongji.http;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TongJiService {
    //1、用户注册统计
    @FormUrlEncoded
    @POST("trackReg/add")
    Call<BaseModle<Integer>> trackRegAdd(@FieldMap Map<String,Object> map);

    //2、用户登陆统计
    @FormUrlEncoded
    @POST("trackLogin/add")
    Call<BaseModle<Integer>> trackLoginAdd(@FieldMap Map<String,Object> map);

    //3、普通课程视频观看统计
    @FormUrlEncoded
    @POST("trackVideoLook/add")
    Call<BaseModle<Integer>> trackVideoLookAdd(@FieldMap Map<String,Object> map);

    //4、普通课程视频下载统计
    @FormUrlEncoded
    @POST("trackVideoDownload/add")
    Call<BaseModle<Integer>> trackVideoDownloadAdd(@FieldMap Map<String,Object> map);

    //5、班级课程视频看视频页的视频统计
    @FormUrlEncoded
    @POST("trackClassCourseVideoLook/add")
    Call<BaseModle<Integer>> trackClassCourseVideoLookAdd(
            @Field("userId")int userId, @Field("studentId")int studentId, @Field("classId")int classId
            , @Field("courseId")int courseId, @Field("durationSecond")int durationSecond, @Field("source")String source
    );

    //6、班级课程视频下载统计
    @FormUrlEncoded
    @POST("trackClassCourseVideoDownload/add")
    Call<BaseModle<Integer>> trackClassCourseVideoDownloadAdd(@FieldMap Map<String,Object> map);

    //7、班级课程PPT下载统计
    @FormUrlEncoded
    @POST("trackClassCoursePptDownload/add")
    Call<BaseModle<Integer>> trackClassCoursePptDownloadAdd(@FieldMap Map<String,Object> map);

    //8、班级课程直播观看统计
    @FormUrlEncoded
    @POST("trackClassCourseLive/add")
    Call<BaseModle<Integer>> trackClassCourseLiveAdd(
            @Field("userId")int userId, @Field("studentId")int studentId, @Field("classId")int classId
            , @Field("courseId")int courseId, @Field("durationSecond")int durationSecond, @Field("source")String source
    );
    //9、课程评分统计
    @FormUrlEncoded
    @POST("trackClassCourseComment/add")
    Call<BaseModle<Integer>> trackClassCourseCommentAdd(
            @Field("userId")int userId, @Field("studentId")int studentId, @Field("classId")int classId
            , @Field("courseId")int courseId, @Field("score")int score, @Field("source")String source
    );
    //10、直播联系人统计
    @FormUrlEncoded
    @POST("trackLiveContact/add")
    Call<BaseModle<Integer>> trackLiveContactAdd(
            @Field("userId")int userId, @Field("liveId")String liveId, @Field("liveSku")int liveSku
            , @Field("source")String source, @Field("uuid")String uuid, @Field("type")int type
    );
    //11、直播观看统计
    @FormUrlEncoded
    @POST("trackLiveLook/add")
    Call<BaseModle<Integer>> trackLiveLookAdd(@FieldMap Map<String,Object> map);
    //12、回放统计
    @FormUrlEncoded
    @POST("trackLiveLook/addReLook")
    Call<BaseModle<Integer>> trackLiveLookAddReLook(@FieldMap Map<String,Object> map);
    //13、用户试卷统计
    @FormUrlEncoded
    @POST("trackUserPaper/add")
    Call<BaseModle<Integer>> trackUserPaperAdd(@Field("userPaperId")int userPaperId, @Field("source")String source);

}
