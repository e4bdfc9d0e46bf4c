/*
 * Holds the string keys that the library's screens use to put values into an Intent or Bundle and
 * read them back, so both sides of a screen switch use the same name. There are only constants
 * here: no state and no methods.
 */
package com.evdanix.duiba.kjb_lib;

/**
 * Lookups match the key string exactly and are case-sensitive, so the sender and the receiver must
 * both use the same constant, not a retyped literal.
 */
public class IntentKey {

    public static final String IS_pinglun="isPingLun";
    /**
     * Holds the same string as Share_Url, so a value put under either constant is read back under
     * the other.
     */
    public static final String ShareUrl="shareUrl";
    public static final String DuiaStarUserImgUrl="duiaStarUserImgUrl";
    public static final String DuiaStarUserName="duiaStarUserName";
    public static final String DaiZhang_is_self="daiZhangIsSelf";
    public static final String DaiZhang_Id="daiZhangId";
    public static final String Share_Url="shareUrl";
    public static final String Share_Text="shareText";
    public static final String Share_Title="shareTitle";
    public static final String Share_TitleImgUrl="shareTitleImgUrl";
    public static final String RightBarStr="rightBarStr";



    public static final  String  WevView_url="wevViewUrl";
    public static final  String  USER_ID="userId";


    /**
     * The key's value is spelled exactly like the constant's own name, unlike most keys here,
     * which are camelCase.
     */
    public static final  String HomeCatesDataTypes ="HomeCatesDataTypes";

    /**
     * These two values use snake_case. A receiver that builds the key by hand must match that
     * spelling.
     */
    public static final  String GAGNS_TYPE ="gangs_type";
    public static final       String POST_TYPE ="post_type";
    public static final  String IntentKey_groupId ="groupId";

    public static final  String IntentKey_skuId ="skuId";


    public static final  String PAPER_ID_LIAO="paperIdLiao";

    public static final  String Title="title";



    public static final String  HtmlID="htmlID";

    /**
     * The value starts with a capital letter. Because lookups are case-sensitive, "isBaoBan" would
     * not find it.
     */
    public static final String Is_BaoBan="IsBaoBan";

    public static final String Is_show_send_bt="IsShowSendBt";


    //首页
    public static final  String  ZhiBo_Title="videoTitle";
    public static final  String  ZhiBo_TeacherImg="zhiBoTeacherImg";


    /**
     * Each LivingSDK value starts with "LivingSDK_", which keeps it apart from the similarly named
     * zhiBo-prefixed keys below.
     */
    public static final  String  LivingSDK_classId="LivingSDK_classId";
    public static final  String  LivingSDK_TITLE="LivingSDK_title";
    public static final  String  LivingSDK_isSkuVip="LivingSDK_isSkuVip";


    public static final  String  LivingSDK_StartTime="LivingSDK_StartTime";
    public static final  String  LivingSDK_teacher_img="LivingSDK_teacher_img";
    public static final  String  LivingSDK_teacherId="LivingSDK_teacherId";
    public static final  String  LivingSDK_liveId="LivingSDK_liveId";




    public static final  String  ZhiBo_UrlId="zhiBoUrlId";
    public static final  String  ZhiBo_courserId="zhiBoCourserId";
    public static final  String  ZhiBo_liveId="zhiBoLiveId";
    public static final  String  ZhiBo_TeacherId="zhiBoTeacherId";
    /**
     * This is a separate key from ZhiBo_courserId ("zhiBoCourserId"). A value put under one is not
     * seen under the other.
     */
    public static final  String  CourseId="courseId";
    public static final  String Sku="sku";
    public static final  String  ZhiBo_StartTime="zhiBoStartTime";




    public static final String  Banner_id="bannerId";
    // 跳转的自定义课程名称
    public static final  String Subject_Name="subjectName";

    public static final  String Subject_Code="subjectCode";

    //图片保存路径
    public static final  String IsSaveSDcard="isSaveSDcard";

    public static final  String IsLastExampoint="isLastExampoint";

    public static final  String IsKaoShiJingHua="isKaoShiJingHua";
    public static final  String IS_ZHENTI="is_zhenti";
    public static final  String IS_CET_RANK_TOPIC="isCetRankTopic";

    //画图分享的页数
    public static final  String Face_PageIndex="facePageIndex";





    //帮你学 每周智能推送
    public static final  String IsBangEvery="isBangEvery";





    //ExePaper EXE_paper_array  EXE_paper_id EXE_paper_index
    public static final  String EXE_paper_array="exePaperarray";
    /**
     * The paper id and the index are separate extras, so a receiver reads each one on its own.
     */
    public static final  String EXE_paper_id="exePaperId";
    public static final  String EXE_paper_index="exePaperIndex";

    //问一问里面跳转到发帖
    public static final  String TOPIC_is_baoban="topiIsBaoban";
    /**
     * This key differs from CourseId and the other id keys, so a topic id is only found under this
     * exact name.
     */
    public static final  String TOPIC_ID="topicId";



    public static final  String DicCode="dicCode";
    public static final  String TitleStr="titleStr";

    //题的总数
    public static final  String How_Many_Questions="HowManyQuestions";




    //   跳转到bundle
    public static final  String BUNDLE_key="bundle";


    /**
     * Every QBANK_FRAGMENT value starts with "qbankFragment", which keeps these keys apart from
     * the shorter, similar ones above, such as Title and PAPER_ID_LIAO.
     */
    public static final String QBANK_FRAGMENT_firghtexm_id = "qbankFragmentFirghtexmId";
    public static final String QBANK_FRAGMENT_USER_PAPER_ID = "qbankFragmentUserPaperId";
    public static final String QBANK_FRAGMENT_paper_info = "qbankFragmentPaperInfo";
    public static final String QBANK_FRAGMENT_TITLE = "qbankFragmentTitle";
    public static final String QBANK_FRAGMENT_PAPER_TYPE = "qbankFragmentPaperType";
    public static final String QBANK_FRAGMENT_INDEX = "qbankFragmentIndex";
    // 题组二级考点id
    public static final String QBANK_FRAGMENT_SecondExampointId = "qbankFragmentSecondExampointId";
}
