/*
 * Declares the forum's endpoints for Retrofit. Each method POSTs to the relative path named in
 * Constants, resolved against the Retrofit instance's base URL, and returns a Call that runs only
 * when executed or enqueued, for example with an ApiCallBackAlert. Every response is wrapped in
 * BaseModle, which ApiCallBackAlert's cast and state check rely on. @FormUrlEncoded methods send
 * @Field and @FieldMap values in the body; @Multipart methods put text parameters in the URL query
 * through @QueryMap and carry files as parts. getTopic is the only method taking int ids rather
 * than strings.
 */
package com.evdanix.duiba.kjb_lib.api;

import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.CategoryForTeacher;
import com.evdanix.duiba.kjb_lib.entity.CustomTopicBean;
import com.evdanix.duiba.kjb_lib.entity.MyCollect;
import com.evdanix.duiba.kjb_lib.entity.MyReply;
import com.evdanix.duiba.kjb_lib.entity.MyTopic;
import com.evdanix.duiba.kjb_lib.entity.PostsContent;
import com.evdanix.duiba.kjb_lib.entity.Topic;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * 正常请求网络
 */
public interface RestApi {
    //---------------------------帖子相关start----------------------------------------

    /**
     * 获取banner话题列表
     */
    @FormUrlEncoded
    @POST(Constants.Get_banner_TopipList)
    Call<BaseModle<List<Topic>>> getBannerTopicList(
            @FieldMap Map<String, String> map
    );

    /**
     * 定制帖子列表获取
     */
    @FormUrlEncoded
    @POST(Constants.GetCustomTopicList)
    Call<BaseModle<CustomTopicBean>> getCustomTopicList(
            @Field("userId") String userId,
            @Field("pageSize") String pageSize,
            @Field("pageIndex") String pageIndex,
            @Field("bannerId") String bannerId
    );

    /**
     * 收藏帖子
     */
    @FormUrlEncoded
    @POST(Constants.GET_CollectTop)
    Call<BaseModle<Integer>> setFavorite(
            @Field("userId") String userId,
            @Field("topic") String topic
    );

    /**
     * 获取我的发帖数
     */
    @FormUrlEncoded
    @POST(Constants.GET_USER_Topic_num)
    Call<BaseModle<Integer>> getMyTopicCount(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取我的话题列表
     */
    @FormUrlEncoded
    @POST(Constants.My_TOPIC)
    Call<BaseModle<List<MyTopic>>> getMyTopicList(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取我的回复列表
     */
    @FormUrlEncoded
    @POST(Constants.GET_ReplaysList)
    Call<BaseModle<List<MyReply>>> getReplaysList(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取客户端消息（回复数，私信数）
     */
    @FormUrlEncoded
    @POST(Constants.GET_KJBReplayMeCount)
    Call<BaseModle<Integer>> getKJBReplayMeCount(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取课件类型
     */
    @FormUrlEncoded
    @POST(Constants.findCategory)
    Call<BaseModle<List<CategoryAppType>>> getFindCategory(
            @Field("skuId") String skuId,
            @Field("appType") String appType
    );

    /**
     * 帖子标为已读
     */
    @FormUrlEncoded
    @POST(Constants.READ_OVEDR_POST_URL)
    Call<BaseModle<Integer>> readOver(
            @Field("userId") String userId,
            @Field("topicId") String topicId
    );

    /**
     * 老师后台列表
     */
    @FormUrlEncoded
    @POST(Constants.SHAIXUAN_INFO)
    Call<BaseModle<CategoryForTeacher>> findCategoryForTeacher(
            @FieldMap Map<String, String> map
    );

    /**
     * 老师筛选后的列表获取
     */
    @FormUrlEncoded
    @POST(Constants.SHAIXUAN_TOPICLIST)
    Call<BaseModle<List<Topic>>> getTopicListForTeacher(
            @Field("userId") String userId, /** @{老师的userId} */
            @Field("type") String type,   /** @{列表类型} */
            @Field("pageSize") String pageSize,   /** @每页数量 */
            @Field("pageIndex") String pageIndex,   /** @{分页序列号} */
            @Field("groupId") String groupId, /** @{考试类型} */
            @Field("dateYear") String dateYear,   /** @{年份} */
            @Field("sysDicnameId") String sysDicnameId,  //考试类型过滤
            @Field("teacherId") String teacherId,  //{老师的userId}
            @Field("category") String category      //课件
    );

    //---------------------------帖子相关stop----------------------------------------

    //---------------------------回复帖子start----------------------------------------

    /**
     * 文字帖子回复
     */
    @FormUrlEncoded
    @POST(Constants.REPLAY_TOPIC_POST_URL)
    Call<BaseModle<Integer>> replyTopicNewSp(
            @Field("userId") String userId,    /** {userId} */
            @Field("topicId") String topicId,   /**   {topicId}  */
            @Field("message") String message,  /**   {message}  */
            @Field("sources") String sources,  /**   {sources}    */
            @Field("replyType") String replyType,  /**   {replyType}   */
            @Field("replyId") String replyId,  /**   {replyId}  */
            @Field("floorNo") String floorNo,   /**   {楼层号}    */
            @Field("titleId") String titleId,   /**  {titleId} */
            @Field("titleOrder") String titleOrder,   /**  标题名序号 */
            @Field("appType") String appType    //{appType}
    );


    /**
     * 图片帖子回复
     */
    @Multipart
    @POST(Constants.REPLAY_PICS_POST_URL)
    Call<BaseModle<Integer>> replyTopicPics(
            @QueryMap Map<String, String> map,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * 语音帖子回复
     */
    @Multipart
    @POST(Constants.REPLAY_AUDIO_POST_URL)
    Call<BaseModle<Integer>> replyTopicAudio(
            @QueryMap Map<String, String> map,
            @Part("file\"; filename=\"audio.aac") RequestBody file
    );

    /**
     * 帖子点赞
     */
    @FormUrlEncoded
    @POST(Constants.UP_TOPIC_POST_URL)
    Call<BaseModle<Integer>> upTopic(
            @Field("userId") String userId,
            @Field("topicId") String topicId,
            @Field("sources") String sources
    );

    /**
     * 我的收藏列表
     */
    @FormUrlEncoded
    @POST(Constants.My_collect)
    Call<BaseModle<List<MyCollect>>> getCollectList(
            @FieldMap Map<String, String> map
    );

    /**
     * 删除我的收藏
     */
    @FormUrlEncoded
    @POST(Constants.DEL_collect)
    Call<BaseModle<Integer>> delCollect(
            @Field("userId") String userId, //{userId}
            @Field("topicId") String topicId//帖子id
    );

    //---------------------------回复帖子stop----------------------------------------


    //---------------------------发送帖子start----------------------------------------
    @FormUrlEncoded
    @POST(Constants.GET_POST_DETAIL)
    Call<BaseModle<PostsContent>> getTopic(
            @Field("userId") int userId,
            @Field("topicId") int topicId
    );

    /**
     * Posts a text topic as seven form fields. Retrofit leaves out any field whose value is null
     * rather than sending it empty, so passing null drops that field from the body. The reply is
     * read as BaseModle<Integer>, so the matching callback is an ApiCallBackAlert of that type.
     */
    @FormUrlEncoded
    @POST(Constants.PUBLISH_TOPIC_POST_URL)
    Call<BaseModle<Integer>> publishTopicNew(
            @Field("userId") String userId,    /** {userId} */
            @Field("topic") String topic,   /**   {topic}  */
            @Field("content") String content,  /**   {content}  */
            @Field("categoryId") String categoryId,  /**   {categoryId}    */
            @Field("sources") String sources,  /**   {sources}    */
            @Field("groupId") String groupId,  /**   {groupId}   */
            @Field("appType") String appType    //{appType}
    );

    /**
     * Each key of params becomes a part name in the multipart body. For a part to be sent with a
     * filename, its key has to carry it the way publishTopicAudio's part name does. Text values in
     * map travel as query parameters, not parts. Unlike the other publish and reply calls, the
     * result here is BaseModle<String>.
     */
    @Multipart
    @POST(Constants.PUBLISH_TOPICPICS_POST_URL_new)
    Call<BaseModle<String>> publishTopicPicsNew(
            @QueryMap Map<String, String> map,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * The part name closes its own name quote, so the header Retrofit writes reads form-data;
     * name="file"; filename="audio.wav". The server sees a file field called file named audio.wav
     * whatever the body holds; replyTopicAudio uses the same form with audio.aac. The media type
     * is whatever the caller's RequestBody declares.
     */
    @Multipart
    @POST(Constants.PUBLISH_TOPICAUDIO_POST_URL)
    Call<BaseModle<Integer>> publishTopicAudio(
            @QueryMap Map<String, String> map,
            @Part("file\"; filename=\"audio.wav") RequestBody file
    );

    /**
     * 用户vip的sku科目的列表获取
     * 参数id={userId}
     */
    @FormUrlEncoded
    @POST(Constants.GETVIPSKU)
    Call<BaseModle<List<Integer>>> findVipSkusByUserId(
            @Field("id") String id /** userId */
    );

    /**
     * 清空帖子回复
     */
    @FormUrlEncoded
    @POST(Constants.CLEAR_AllReply)
    Call<BaseModle<Integer>> cancelAllReply(
            @FieldMap Map<String, String> map
    );

    //---------------------------发送帖子stop----------------------------------------
}
