/*
 * Declares the daily exercise's server calls for Retrofit. Each one is a form-encoded POST whose
 * fields are passed as strings, and each reply is wrapped in BaseModle. RestUtils.getService
 * builds the implementation against the environment's base URL, so each path here is relative to
 * that base.
 */
package com.evdanix.duiba.everyday_exercise.api;

import com.evdanix.duiba.everyday_exercise.entity.AnswerResInfo;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;
import com.evdanix.duiba.everyday_exercise.entity.PaperByDate;
import com.evdanix.duiba.everyday_exercise.entity.UserScore;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The daily exercise's server: papers, answers, scores and challenges.
 */
public interface RestApi {

    /**
     * One page of the group's papers for the home list; pageNo and pageSize choose the page.
     */
    @FormUrlEncoded
    @POST("getExecrisePaper")
    Call<BaseModle<List<EveryPraticeCallWarFirst>>> getExecrisePaper(@Field("groupId") String groupId, @Field("userId") String userId,
                                                                     @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * Not the same path as getExecrisePaper above: the two names differ by one letter and return
     * different types.
     */
    @FormUrlEncoded
    @POST("getExerisePaper")
    Call<BaseModle<AnswerResInfo>> getExerisePaper(@Field("userId") String userId, @Field("paperId") String paperId);

    /**
     * The paper set for a given date in a group, with its questions and the user's answers.
     */
    @FormUrlEncoded
    @POST("getcePaper")
    Call<BaseModle<PaperByDate>> getcePaper(@Field("groupId") String groupId, @Field("userId") String userId, @Field("date") String date);

    /**
     * Signs the user up for challenges on a paper; the reply carries an Integer.
     */
    @FormUrlEncoded
    @POST("setEnroll")
    Call<BaseModle<Integer>> setEnroll(@Field("groupId") String groupId, @Field("userId") String userId, @Field("paperId") String paperId);

    /**
     * A page of the users signed up on a paper; isNew is sent as given.
     */
    @FormUrlEncoded
    @POST("getExeriseDuelList")
    Call<BaseModle<List<EveryPraticeCallWarList>>> getExeriseDuelList(@Field("groupId") String groupId, @Field("userId") String userId,
                                                                      @Field("paperId") String paperId, @Field("isNew") String isNew,
                                                                      @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * Sends a challenge identified by udId with duelNum.
     */
    @FormUrlEncoded
    @POST("setExeriseDuel")
    Call<BaseModle<Integer>> setExeriseDuel(@Field("udId") String udId, @Field("duelNum") String duelNum);

    /**
     * Submits the user's answers as one result string together with replyTime.
     */
    @FormUrlEncoded
    @POST("submitAnswer")
    Call<BaseModle<Integer>> submitAnswer(@Field("userId") String userId, @Field("paperId") String paperId,
                                          @Field("replyTime") String replyTime, @Field("result") String result);

    /**
     * The user's score on one paper.
     */
    @FormUrlEncoded
    @POST("getUserScore")
    Call<BaseModle<UserScore>> getUserScore(@Field("userId") String userId, @Field("paperId") String paperId);

    /**
     * Looks up a topic id from a paper id and a group id.
     */
    @FormUrlEncoded
    @POST("getDayPracticeTopicIdByPaperIdAndGroupId")
    Call<BaseModle<Integer>> getDayPracticeTopicIdByPaperIdAndGroupId(@Field("paperId") String paperId, @Field("groupId") String groupId);
}
