/*
 * Keeps share records in a preferences store named "sharebiz", so a share can be skipped for a
 * live ID already recorded. Each record is a key of the form liveId//savedMillis. ifShouldShare
 * only looks for the liveId prefix. saveShareStatus first drops records older than its cutoff and
 * then writes a new one, so a record suppresses sharing only until a later save prunes it.
 */
package com.evdanix.living_sdk.living.ui.share;

import android.content.Context;

import com.evdanix.living_sdk.living.util.SPUtils;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.evdanix.living_sdk.living.util.TimeUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 分享的业务逻辑类 
 * 只要instance一个shareBiz对象与下面的判断方法 就可以判断出是否应该再次弹出分享
 */
public class ShareBiz {

    
    public final static String SHAREBIZ_SPNAME = "sharebiz";
    
    /**
     * Every instance opens the same store name, so records written by one ShareBiz are seen by
     * all.
     */
    SPUtils sp;
    Context context;
    public ShareBiz(Context context){
        this.context = context;
        sp = new SPUtils(context, SHAREBIZ_SPNAME);
    }
    
    /**
     * 判断是否应该启动分享
     * 
     * @param whereFrom
     * @param liveID
     * @return 已有该直播的分享记录时返回false
     */
    public boolean ifShouldShare(int whereFrom,String liveID){
        // Any stored key whose live ID part (before "//") equals the live ID counts as an existing
        // share record, and that suppresses the share.
        boolean flag = true;
        Map<String, ?> allContent = sp.getAll();
        if(allContent != null && allContent.size() > 0){
            for(Iterator<? extends Map.Entry<String, ?>> it = allContent.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, ?> entry = it.next();
                String entryKey = StringUtils.subStrNull(entry.getKey());
                // The "//" suffix stops IDs from matching by prefix: for live ID "12", a key
                // "12//5000" matches but "123//5000" does not.
                if(entryKey.startsWith(liveID + "//")){
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }
    
    /**
     * 保存分享状态，并清除过期的分享记录
     * 
     * @param liveID
     */
    public void saveShareStatus(int liveID){
      
        // Current time in milliseconds; used both as the age reference and as the suffix of the
        // new key.
        long curTimeMills = TimeUtils.string2Milliseconds(TimeUtils.getCurTimeString());
        Map<String, ?> allContent = sp.getAll();
        if(allContent != null && allContent.size() > 0){
            for(Iterator<? extends Map.Entry<String, ?>> it = allContent.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, ?> entry = it.next();
                String entryKey = StringUtils.subStrNull(entry.getKey());
                if(!"".equals(entryKey)){
                    // 键的格式为 liveId//保存时间
                    String oldTime = entryKey.substring( entryKey.indexOf("//") + 2 , entryKey.length());
                    // The text after the first "//" is the save time, e.g. "12//5000" gives 5000.
                    long ot = Long.parseLong(oldTime);
                    // A record is dropped once it is more than 889032704 ms older than now;
                    // records at or below that age stay.
                    if(curTimeMills - ot > 889032704L){
                        sp.remove(entryKey);
                    }
                }
            }
        }
     
        // The record is added after pruning, so it is not removed in the same call. Saving the
        // same live ID again adds another key rather than replacing one. The value repeats the
        // live ID and is not read by ifShouldShare.
        sp.putString(liveID+"//"+curTimeMills,liveID+"");
    }
    
    
}
