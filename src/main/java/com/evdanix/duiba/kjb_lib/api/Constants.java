/*
 * Holds the string constants of the network layer: base URLs for each server environment, relative
 * endpoint paths for the forum API, and assorted key strings. Base URLs end in "/" and endpoint
 * names have no leading slash, so RestApi's @POST paths and HttpAsyncUtil's concatenation join
 * them directly. HttpAsyncUtil picks URL_TEST, URL_YU or URL, and FILE_URL_TEST or FILE_URL, by
 * environment name.
 */
package com.evdanix.duiba.kjb_lib.api;

/**
 * 描述:网络接口访问指定路径
 */
public class Constants {

    //获取用户VIP的sku科目
    public static final String GETVIPSKU = "findVipSkusByUserId";
    //测试
    public static final String URL_TEST = "http://bang.api.so.service.example/duibaApp/";
    /**
     * Base for the "rdtest" environment in HttpAsyncUtil.getUrl and getWebNewsDetailUrl.
     */
    public static final String URL_YU = "http://bang.api.rd.service.example/duibaApp/";
    /**
     * Base for "release" and for any environment name not matched there, "sectest" included.
     */
    public static final String URL = "http://bang.api.service.example/duibaApp/";
    /**
     * Same value as URL_DUIA_SECT_TEST.
     */
    public static final String URL_DUIA_TEST = "http://api.sectest.service.example/duiaApp/";

    public static final String URL_DUIA_BEFORE = "http://api.rd.service.example/duiaApp/";
    public static final String URL_DUIA_SECT_TEST = "http://api.sectest.service.example/duiaApp/";
    public static final String URL_DUIA = "http://api.service.example/duiaApp/";

    public static final String LOGINS_URL_TEST = "http://api.sectest.service.example/usersApp/";//用户注册登录API入口()
    public static final String LOGINS_URL_YU = "http://api.rd.service.example/usersApp/";//用户注册登录API入口()
    /**
     * Same value as LOGINS_URL_TEST.
     */
    public static final String LOGINS_URL_SECT_TEST = "http://api.sectest.service.example/usersApp/";//用户注册登录API入口()
    public static final String LOGINS_URL = "http://api.service.example/usersApp/";//用户注册登录API入口()


    /**
     * Used by getFileUrl for both "test" and "sectest".
     */
    public static final String FILE_URL_TEST = "http://tu.so.service.example/";//文件上传路径
    /**
     * Used by getFileUrl for "rdtest", "release" and any other environment name.
     */
    public static final String FILE_URL = "http://tu.service.example/";//文件上传路径


    /**
     * Placed between the environment base and the topicId query in getWebNewsDetailUrl, unless the
     * online config supplies a replacement path.
     */
    public static final String WebNewsDetailUrl = "appViewTopic";//新闻帖子详情
    /**
     * Points at a page packaged in the app's assets, so it loads without any network request.
     */
    public static final String WebviewWmptyUrl = "file:///android_asset/kjb_empty_html.html";//webview空白


    public static final String LIVING_SDK_ACTION = ".livingsdk.action";
    public static final String LIVING_SDK_UMENG_FB_ACTION = ".livingsdk.umeng.fb.action";
    public static final String BUNDLE = "bundle";
    public static final String BUNDLE_STRING = "stringValue";
    public static final String BUNDLE_STRING_02 = "stringValue02";
    public static final String BUNDLE_INT = "intValue";
    public static final String KRY_CATEGORY_ID = "categoryID";
    public static final String KRY_CATEGORY = "category";


    /**
     * 获取banner帖子
     */
    public static final String Get_banner_TopipList = "getBannerTopicList";
    /**
     * 定制帖子
     */
    public static final String GetCustomTopicList = "getCustomTopicList";
    /**
     * 置顶收藏
     */
    public static final String GET_CollectTop = "setFavorite";
    /**
     * 我的收藏列表
     */
    public static final String My_collect = "getCollectList";
    /**
     * 删除收藏
     */
    public static final String DEL_collect = "delCollect";

    /**
     * 帖子详情获取
     */
    public static final String GET_POST_DETAIL = "getTopic";
    /**
     * 标记已读
     */
    public static final String READ_OVEDR_POST_URL = "readOver";
    /**
     * 文字帖子回复
     */
    public static final String REPLAY_TOPIC_POST_URL = "replyTopicNewSp";
    /**
     * 语音帖子回复
     */
    public static final String REPLAY_AUDIO_POST_URL = "replyTopicAudio";
    /**
     * 图片帖子回复
     */
    public static final String REPLAY_PICS_POST_URL = "replyTopicPics";
    /**
     * 文字帖子发布
     */
    public static final String PUBLISH_TOPIC_POST_URL = "publishTopicNew";
    /**
     * 语音帖子发布
     */
    public static final String PUBLISH_TOPICAUDIO_POST_URL = "publishTopicAudio";
    /**
     * 图片帖子发布
     */
    public static final String PUBLISH_TOPICPICS_POST_URL_new = "publishTopicPicsNew";

    /**
     * 帖子点赞
     */
    public static final String UP_TOPIC_POST_URL = "upTopic";
    /**
     * 清空帖子回复
     */
    public static final String CLEAR_AllReply = "cancelAllReply";

    /**
     * 获取课件类型
     */
    public static final String findCategory = "findCategory";

    /**
     * 获取我的发帖数
     */
    public static final String GET_USER_Topic_num = "getMyTopicCount";
    /**
     * 获取我的话题列表
     */

    public static final String My_TOPIC = "getMyTopicList";
    /**
     * 获取我的回复列表
     */

    public static final String GET_ReplaysList = "getReplaysList";

    /**
     * 获取客户端消息（回复数，私信数）
     */
    public static final String GET_KJBReplayMeCount = "getKJBReplayMeCount";
    /**
     * 绑定极光的 title
     */
    public static final String BIND_JpushTitle = "duiba_jpush_";
    /**
     * 老师后台列表
     */
    public static final String SHAIXUAN_INFO = "findCategoryForTeacher";

    /**
     * 老师筛选后的列表获取
     */
    public static final String SHAIXUAN_TOPICLIST = "getTopicListForTeacher";

}
