/*
 * Launches the live-class and replay screens of the living SDK with the extras those screens read,
 * and mirrors the app's user into the SDK's LivingCache. The two startLivingSdk overloads build
 * the same live-room Intent from a LiveBean or a VedioList. They differ in where login, VIP and
 * sku values come from, and both show a toast instead when the item has no live id.
 * initLivingUsers writes the user and VIP flag that LivingCache holds for the SDK, and clears both
 * for a null user.
 */
package com.example.duia.olqbank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdanix.living_sdk.living.LivingSDKActivity;
import com.evdanix.living_sdk.living.RecordPlayActivity;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.UserCache;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.LiveBean;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.view.MyToast;

public class LivingSDKUtils {

    public static void startLivingSdk(final Context context,LiveBean liveList) {
        Intent in = new Intent(context, LivingSDKActivity.class);
        assert liveList != null;
        String liveId = liveList.getLiveId();
        // An empty or null live id shows a toast instead of opening the room. A null liveList
        // fails either at the assert or, with assertions off, at getLiveId.
        if (liveId != null && !"".equals(liveId)) {
            in.putExtra("URL_ADDRESS", liveId.trim());
            // LIVEID and CLASS_ID both carry the item's own id, while URL_ADDRESS carries the
            // trimmed live id.
            in.putExtra("LIVEID", liveList.getId());// 直播间ID
            in.putExtra("TEACHER_ID", liveList.getTeacherId());//老师ID
            in.putExtra("CLASS_ID", liveList.getId());//直播间ID
            in.putExtra("CLASS_TYPE", "1");
            in.putExtra("DIVIDE", liveList.getStartTime());//分割线，开课时间字符串
            in.putExtra("islogin", LoginUtils.isLogin(context));//判断该用户是否登录了
            // A user counts as VIP here only when the cached user exists and its vip field is
            // exactly "1".
            in.putExtra("REALVIP", Cache.getUser() != null && "1".equals(Cache.getUser().getVip()));//判断该用户是否是vip
            in.putExtra("XIAONENG_ID", XiaoNengUtil.getXNId(context));
            in.putExtra("diff_pacage", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context));
            in.putExtra("other_package", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context));
            in.putExtra("TEACHER_IMG", liveList.getTeacherImg());//老师头像
            in.putExtra("umeng_feedback", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context) + "umeng");//反馈标记
            // Sku values come from the cached app version, not from the live item as in the
            // VedioList overload.
            in.putExtra("skuId", Cache.getVersion().getSkuCode());//版本skuId
            in.putExtra("skuName", Cache.getVersion().getSkuName());//版本skuName
            in.putExtra("TITLE", liveList.getTitle());
            in.putExtra("action","cast_free");
            in.putExtra("XIAONENG_GROUP", "客服");
            // Putting skuId again replaces the earlier value with the same one, because a repeated
            // extra key keeps the last put.
            in.putExtra("skuId", Cache.getVersion().getSkuCode());
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
            // CLEAR_TOP removes any activities above an existing instance of the live screen.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(in);
        } else {
            MyToast.showToast(
                    context,
                    "教室暂时无法进入!", 0);
        }
    }

    /**
     * 封装userCache对象
     */
    public static void initLivingUsers(Users users){
        // A null user clears both the SDK's cached user and its VIP flag.
        if (users ==null){
            LivingCache.getInstance().setUserCache(null);
            LivingCache.getInstance().setVip(false);
        }else {
            UserCache userCache = new UserCache();
            // An id of 0 is stored as -1.
            if (users.getId()!= 0){
                userCache.setUserId(users.getId());
            }else {
                userCache.setUserId(-1);
            }
            userCache.setNickName(users.getUsername());
            String picUrl = users.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)){
                // Keeps the text after "evdanix.com", which is 8 characters long, so
                // "img.evdanix.com/u/1.jpg" becomes "/u/1.jpg". If the text is absent, indexOf gives
                // -1 and the first 7 characters are dropped.
                picUrl = picUrl.substring(picUrl.indexOf("evdanix.com")+8);
                userCache.setPhotoUrl(picUrl);
            }
            LivingCache.getInstance().setUserCache(userCache);
            // VIP is true only when the vip field equals "1"; any other value, including null,
            // gives false.
            LivingCache.getInstance().setVip("1".equals(users.getVip()));
        }
    }

    public static void startLivingSdk(final Context context, VedioList vList) {

        Intent in = new Intent(context, LivingSDKActivity.class);
        assert vList != null;
        String liveId = vList.getLiveId();
        if (liveId != null && !"".equals(liveId)) {
            in.putExtra("URL_ADDRESS", liveId.trim());
            in.putExtra("LIVEID", vList.getId());// 直播间ID
            in.putExtra("TEACHER_ID", vList.getTeacherId());//老师ID
            in.putExtra("CLASS_ID", vList.getId());//直播间ID
            in.putExtra("CLASS_TYPE", "1");
            in.putExtra("DIVIDE", vList.getStartTime());//分割线，开课时间字符串
            // Here login and VIP come from ZhiBoUtil rather than LoginUtils and Cache, and a user
            // id above 0 counts as logged in.
            in.putExtra("islogin", ZhiBoUtil.getUserIdByZhiBoListMoudle(context)>0);//判断该用户是否登录了
            in.putExtra("REALVIP", ZhiBoUtil.getIsSkuVipByZhiBoListMoudle(context));//判断该用户是否是vip
            in.putExtra("XIAONENG_ID", XiaoNengUtil.getXNId(context));
            in.putExtra("diff_pacage", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context));
            in.putExtra("other_package", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context));
            in.putExtra("umeng_feedback", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(context) + "umeng");
            in.putExtra("TITLE", vList.getTitle());
            in.putExtra("XIAONENG_GROUP", "客服");
            // skuName and skuId are taken from the video item itself, and XIAONENG_GROUP is put
            // twice with the same value.
            in.putExtra("skuName", vList.getSkuName());
            in.putExtra("action","cast_free");
            in.putExtra("skuId", vList.getSkuId());
            in.putExtra("XIAONENG_GROUP", "客服");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(in);
        } else {
            MyToast.showToast(
                    context,
                    "教室暂时无法进入!", 0);
        }
    }

    /**
     * @param activity  上下文
     * @param vedioList 回放数据
     */
    public static void jumpLivingHuiFang(Activity activity, VedioList vedioList) {
        // The Intent is built with the application context but started from the activity, so it
        // joins the activity's task without a NEW_TASK flag.
        Intent in = new Intent(activity.getApplicationContext(), RecordPlayActivity.class);
        in.putExtra("action", "record_online");
        // As the keys stand, record_vodmsg carries the replay room id and recordRoomId carries the
        // live id.
        in.putExtra("record_vodmsg", vedioList.getRecordRoomId());//回放的id
        in.putExtra("recordRoomId", vedioList.getLiveId());//直播id
        in.putExtra("islogin", LoginUtils.isLogin(activity));//判断该用户是否登录了
        in.putExtra("REALVIP", LoginUtils.isVip());//判断该用户是否是vip
        // The consultation-button extra is always the inverse of the VIP flag: shown for non-VIP
        // users and hidden for VIP users.
        if(LoginUtils.isVip()){
            in.putExtra("CONTROL_ZIXUN_VISIBLE", false);//控制咨询按钮的显示隐藏
        }else{
            in.putExtra("CONTROL_ZIXUN_VISIBLE", true);//控制咨询按钮的显示隐藏
        }
        in.putExtra("TITLE", vedioList.getTitle());//标题
        in.putExtra("LIVEID", vedioList.getLiveId());// 直播间ID
        in.putExtra("wherefrom", "openlubo");//来源
        in.putExtra("skuId", vedioList.getSkuId());
        in.putExtra("skuName", vedioList.getSkuName());
        // Unlike in the live overloads, the group name is prefixed with the app name from
        // resources.
        in.putExtra("XIAONENG_GROUP", activity.getString(R.string.app_name)+"客服");//小能组名
        in.putExtra("diff_pacage", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(activity));
        in.putExtra("umeng_feedback", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(activity) + "umeng");//反馈标记
        activity.startActivity(in);
    }
}
