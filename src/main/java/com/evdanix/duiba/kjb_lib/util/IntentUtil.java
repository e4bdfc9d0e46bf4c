/*
 * Opens the library's screens with explicit Intents and sends broadcasts for the host app to act
 * on. Jump methods target one activity each and attach extras under fixed string keys, which the
 * receiving activity must read by the same names. Several of them pack the extras into a Bundle
 * stored under "bundle". Broadcast actions are the app's package name plus a ".kjb." suffix, so
 * the host app must register receivers for those exact action strings. isNotifiOpenClass inspects
 * the most recent running task to tell whether a given package and base activity class are on top.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.evdanix.duiba.kjb_lib.activity.CategoryListActivity;
import com.evdanix.duiba.kjb_lib.activity.CustomTopicActivity;
import com.evdanix.duiba.kjb_lib.activity.HeCenterActivity;
import com.evdanix.duiba.kjb_lib.activity.LunTanHomeActivity;
import com.evdanix.duiba.kjb_lib.activity.MyCollectActivity;
import com.evdanix.duiba.kjb_lib.activity.MyTopicActivity;
import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.activity.ReplyMyActivity;
import com.evdanix.duiba.kjb_lib.activity.SendTopicActivity;
import com.evdanix.duiba.kjb_lib.activity.ShowImageArrayActivity;
import com.evdanix.duiba.kjb_lib.activity.ShowLocalPicListActivity;
import com.evdanix.duiba.kjb_lib.activity.TopicListActivity;
import com.evdanix.duiba.kjb_lib.activity.VideoForAskActivity;
import com.evdanix.duiba.kjb_lib.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class IntentUtil {

    /**
     * With no varargs the array is empty, and no extra is added. The receiver then finds the key
     * absent rather than holding an empty array.
     */
    public static void jumpKjbLibHomeActivity(Context context, int... HomeCatesDataTypes){
        Intent intent = new Intent(context,LunTanHomeActivity.class);
        if (HomeCatesDataTypes!=null && HomeCatesDataTypes.length>0){
            intent.putExtra("HomeCatesDataTypes",HomeCatesDataTypes);
        }

        context.startActivity(intent);
    }

    public static void jumpCategoryListActivity(Context context)
    {
        Intent intent = new Intent(context, CategoryListActivity.class);
        context.startActivity(intent);
    }

    public static void jumpShowLocalPicListActivity(Context context,ArrayList<String> imgUri, int showIndex)
    {
        Intent intent = new Intent(context, ShowLocalPicListActivity.class);
        intent.putStringArrayListExtra("imgUriArray",imgUri);
        intent.putExtra("vagerIndex", showIndex);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK. The flag is only added when the context is not an Activity, so a
        // normal push onto the caller's task is kept.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The receiver reads the user ID, name and image URL from the "bundle" Bundle under the
     * generic keys "intValue", "stringValue" and "stringValue02".
     */
    public static void jumpHeCenter(Context context,int userId,String userName,String imgUrl){
        Intent intent = new Intent(context, HeCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intValue", userId);
        bundle.putString("stringValue",userName);
        bundle.putString("stringValue02",imgUrl);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    public static void jumpNewsDetail(Context context,int newsId)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("topicId",newsId);
        context.startActivity(intent);
    }

    /**
     * paperId travels under the key "paperIdLiao", not "paperId", so the detail activity must use
     * that name.
     */
    public static void jumpNewsDetail(Context context,int newsId,boolean isPingLun,int paperId,int HowManyQuestions,int topiIsBaoban)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("topicId",newsId);
        intent.putExtra("HowManyQuestions", HowManyQuestions);
        intent.putExtra("paperIdLiao", paperId);
        intent.putExtra("isPingLun", isPingLun);
        intent.putExtra("topiIsBaoban", topiIsBaoban);
        context.startActivity(intent);
    }

    /**
     * Same extras as the overload above plus "isKaoShiJingHua". Callers of the shorter overloads
     * never set that key, so the receiver sees it absent.
     */
    public static void jumpNewsDetail(Context context,int newsId,boolean isPingLun,int paperId,int HowManyQuestions,int topiIsBaoban,boolean isKaoShiJingHua)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("topicId",newsId);
        intent.putExtra("HowManyQuestions", HowManyQuestions);
        intent.putExtra("paperIdLiao", paperId);
        intent.putExtra("isPingLun", isPingLun);
        intent.putExtra("topiIsBaoban", topiIsBaoban);
        intent.putExtra("isKaoShiJingHua", isKaoShiJingHua);
        context.startActivity(intent);
    }

    public static void jumpNewsDetailNewTask(Context context,int newsId,boolean isPingLun,int paperId,int HowManyQuestions,int topiIsBaoban)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("topicId",newsId);
        intent.putExtra("HowManyQuestions", HowManyQuestions);
        intent.putExtra("paperIdLiao", paperId);
        intent.putExtra("isPingLun", isPingLun);
        intent.putExtra("topiIsBaoban", topiIsBaoban);
        // setFlags replaces any existing flags and always forces a new task, whatever kind of
        // context is passed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpNewsDetailToCetRankTopic(Context context,int newsId)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("topicId",newsId);
        // Only the topic ID and this fixed true flag are sent, so the detail screen gets none of
        // the paper or question extras.
        intent.putExtra("isCetRankTopic", true);
        context.startActivity(intent);
    }


    /**
     * 查看大图
     * @param context
     * @param imgUri
     * @param showIndex
     */
    public static void jumpShowImageArrayActivity(Context context,ArrayList<String> imgUri, int showIndex)
    {
        Intent intent = new Intent(context, ShowImageArrayActivity.class);
        // Uses the same "imgUriArray" and "vagerIndex" keys as jumpShowLocalPicListActivity, but
        // never adds the new-task flag.
        intent.putStringArrayListExtra("imgUriArray",imgUri);
        intent.putExtra("vagerIndex", showIndex);
        context.startActivity(intent);
    }

    /**
     * app的视频预览
     * @param context
     * @param vedioUrl
     */
    public static void jumpVideoForAskActivity(Context context,String vedioUrl)
    {
        Intent intent = new Intent(context, VideoForAskActivity.class);
        // The URL goes under "video_url" with no check, so a null URL still starts the activity.
        intent.putExtra("video_url",vedioUrl);
        context.startActivity(intent);

    }

    /**
     * webView
     * @param context
     * @param url
     * @param title
     * @param showRightBar
     * @param rightImg
     */
    public static void jumpWebViewActivity(Context context,String url,String title,
                                           boolean showRightBar,String rightImg,String duiaStarUserName,String duiaStarUserImgUrl,
                                           String shareUrl)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The URL key is spelled "wevViewUrl", and showRightBar is stored under "IsBaoBan", so the
        // receiving activity must use these exact names.
        bundle.putString("wevViewUrl",url);
        bundle.putString("titleStr",title);
        bundle.putBoolean("IsBaoBan", showRightBar);
        bundle.putString("rightBarStr",rightImg);
        bundle.putString("duiaStarUserName", duiaStarUserName);
        bundle.putString("duiaStarUserImgUrl", duiaStarUserImgUrl);
        bundle.putString("shareUrl",shareUrl);
        intent.putExtra("bundle", bundle);
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when the top activity's package equals pacageName and the base activity's
     * simple class name equals classname.
     */
    public static boolean isNotifiOpenClass(Context context,String pacageName,String classname){
        ActivityManager manage=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one entry, the most recent task, so only the foreground task is
        // examined.
        List<ActivityManager.RunningTaskInfo> list = manage.getRunningTasks(1);
        if (null != list && list.size() > 0) {
            String pacageName_top = list.get(0).topActivity.getPackageName();
            String baseClassName = list.get(0).baseActivity.getClassName();
            Log.e("isNotifiOpenClass", "pacageName = "+pacageName_top);
            // The simple class name is the segment after the last dot, so a base activity
            // "a.b.MainActivity" gives "MainActivity", which is compared to classname.
            String[] baseClassNameArray = baseClassName.split("\\.");
            String className_bottom = baseClassNameArray[baseClassNameArray.length-1];
            Log.e("isNotifiOpenClass", "baseClassNameArray[end] = "+className_bottom);
            if (TextUtils.equals(pacageName_top,pacageName) && TextUtils.equals(className_bottom,classname)){
                return true;
            }
        }

        return false;
    }


    /**
     * 发送分享广播
     * @param context
     */
    public static void sendShareBroadCast(Context context,String shareTitle,String shareUrl,String shareTitleImgUrl,String shareText){
        Intent intent=new Intent();
        // The action is package name plus ".kjb.share", and the four share strings are read from
        // the Bundle under "bundle".
        intent.setAction(context.getPackageName()+".kjb.share");
        Bundle bundle = new Bundle();
        bundle.putString("shareTitle", shareTitle);
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("shareTitleImgUrl", shareTitleImgUrl);
        bundle.putString("shareText", shareText);
        intent.putExtra("bundle", bundle);
        context.sendBroadcast(intent);
    }

    /**
     *
     * @param context
     * @param startTime 开始时间
     * @param liveId  liveId
     * @param classId classId
     * @param teacherId teacherId
     * @param isSkuVip sku vip
     * @param teacherImg teacherImg
     * @param title title
     */
    public static void sendLivingSdkBroadCast(Context context,String startTime,String liveId,int classId,int teacherId,boolean isSkuVip,String teacherImg,String title){
        Intent intent=new Intent();
        // appendStrings concatenates the two parts, giving the same package-prefixed action form
        // as the other broadcasts.
        intent.setAction(StringUtil.appendStrings(context.getPackageName(),".kjb.livingsdk"));
        Bundle bundle = new Bundle();
        // All live-session values go into the Bundle under "bundle"; classId and teacherId are
        // ints and isSkuVip is a boolean.
        bundle.putString("LivingSDK_StartTime", startTime);
        bundle.putString("LivingSDK_liveId", liveId);
        bundle.putInt("LivingSDK_classId", classId);
        bundle.putInt("LivingSDK_teacherId", teacherId);
        bundle.putBoolean("LivingSDK_isSkuVip", isSkuVip);
        bundle.putString("LivingSDK_teacher_img", teacherImg);
        bundle.putString("LivingSDK_title", title);

        intent.putExtra("bundle", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * 在线客服
     * @param context
     */
    public static void sendXiaoNengBroadCast(Context context){
        Intent intent=new Intent();
        // The broadcast carries no extras; the receiver acts on the action alone.
        intent.setAction(context.getPackageName()+".kjb.xiaoneng");

        context.sendBroadcast(intent);
    }

    /**
     * 发广播让主app处理登录操作
     * @param context
     */
    public static void sendLoginBroadCast(Context context){
        Intent intent=new Intent();
        intent.setAction(context.getPackageName()+".kjb.login");
        context.sendBroadcast(intent);
    }
    /**
     * 发广播让主app处理重启app的操作
     * @param context
     */
    public static void sendRestartAPPBroadCast(Context context){
        Intent intent=new Intent();
        intent.setAction(context.getPackageName()+".kjb.restartApp");
        context.sendBroadcast(intent);
    }
    /**
     * 发广播让主app处理免登录的操作
     * @param context
     */
    public static void sendExemptLoginUrlBroadCast(Context context,String duiaBannerUrl){
        Intent intent=new Intent();
        intent.setAction(context.getPackageName()+".kjb.exemptLogin");
        // Unlike the share broadcast, the URL is put directly on the Intent under "wevViewUrl"
        // rather than inside a Bundle.
        intent.putExtra("wevViewUrl", duiaBannerUrl);
        context.sendBroadcast(intent);
    }


    public static void jumpSendNews(Context context,int categoryId)
    {
        Intent intent = new Intent(context, SendTopicActivity.class);
        intent.putExtra("category",categoryId);
        context.startActivity(intent);
    }

    public static void jumpSendNewsForResult(Activity activity,int categoryId)
    {
        Intent intent = new Intent(activity, SendTopicActivity.class);
        intent.putExtra("category",categoryId);
        // Request code 1000 comes back to the activity's onActivityResult.
        activity.startActivityForResult(intent,1000);
    }
    public static void jumpSendNewsForResult(Context context,Fragment fragment,int categoryId)
    {
        Intent intent = new Intent(context, SendTopicActivity.class);
        intent.putExtra("category",categoryId);
        // The context only builds the Intent. The fragment starts the activity, so the result
        // reaches that fragment's onActivityResult with request code 1000.
        fragment.startActivityForResult(intent,1000);
    }

    public static void jumpTopicListActivity(Context context,int cateId){
        Intent intent = new Intent(context, TopicListActivity.class);
        // An int ID is sent under "categoryID", while the String overload below uses "category",
        // so the list activity tells the two cases apart by key.
        intent.putExtra("categoryID",cateId);

        context.startActivity(intent);
    }
    public static void jumpTopicListActivity(Context context,String category){
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("category",category);

        context.startActivity(intent);
    }
    /**
     * 发广播跳转到考试模式
     * @param context
     */
    public static void sendJumpEvdayExReceiver(Context context){

        Intent intent=new Intent();
        // The action is the only payload; the host app decides what screen to open for it.
        intent.setAction(context.getPackageName()+".kjb.CallWarFirstActivity");
        context.sendBroadcast(intent);
    }

    public static void sendExamTimeActivityReceiver(Context context) {
        Intent intent=new Intent();
        intent.setAction(context.getPackageName()+".kjb.ExamTimeActivity");
        context.sendBroadcast(intent);
    }

    //跳转到自定制列表
    public static void jumpCustomActivity(Context context,int bannerId,String title){
        Intent intent = new Intent(context, CustomTopicActivity.class);
        // The banner ID and title go into the Bundle under "bundle", reusing the "titleStr" key
        // that the web view screen also uses.
        Bundle bundle = new Bundle();
        bundle.putInt("bannerId", bannerId);
        bundle.putString("titleStr",title);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
    public static void jumpReplyMyActivity(Context context){
        Intent intent = new Intent(context, ReplyMyActivity.class);
        context.startActivity(intent);
    }
    public static void jumpMyTopicActivity(Context context){
        Intent intent = new Intent(context, MyTopicActivity.class);
        context.startActivity(intent);
    }
    public static void jumpMyCollectActivity(Context context){
        Intent intent = new Intent(context, MyCollectActivity.class);
        context.startActivity(intent);
    }


}
