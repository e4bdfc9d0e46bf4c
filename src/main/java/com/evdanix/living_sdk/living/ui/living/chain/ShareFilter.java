/*
 * For a SharePlayerRequest, this filter copies the request's fields into the instance and opens
 * ShareActivity with them as intent extras. Every request is then passed on to the chain. The
 * copied fields stay on the instance until the next share request overwrites them.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evdanix.living_sdk.living.ShareActivity;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

public class ShareFilter  implements DuiaLivingInterface.FunctionFilter {
    private Activity activity;
    private String urlAddress;//直播地址
    /**
     * Sent as the skuId extra; it is 0 when the request never set it.
     */
    private int skuId;//课程id
    private String skuName;//课程名称
    private String className;//章节名称
    /**
     * When empty, initShare replaces it with className before it is sent as the title.
     */
    private String courseName;//分享的游客简介和名称

    public ShareFilter(Activity activity){
        this.activity = activity;
    }

    @Override
    public void doFilter(PlayerRequest request, PlayerResponse response, KitFilterChain chain) {
        if (request instanceof SharePlayerRequest){
            urlAddress = ((SharePlayerRequest) request).getUrlAddress();
            skuId = ((SharePlayerRequest) request).getSkuId();
            skuName = ((SharePlayerRequest) request).getSkuName();
            className = ((SharePlayerRequest) request).getClassName();
            courseName = ((SharePlayerRequest) request).getCourseName();
            initShare();
        }
        chain.doFilter(request,response,chain);
    }

    /**
     * 分享activity
     */
    private void initShare(){
        Intent intent = new Intent(activity, ShareActivity.class);
        // A null or empty courseName becomes className, and the field keeps that value afterwards.
        if (TextUtils.isEmpty(courseName)) {
            courseName = className;
        }

        intent.putExtra("URL_ADDRESS", urlAddress);
        intent.putExtra("TITLE", courseName);
        intent.putExtra("skuId", skuId);
        intent.putExtra("skuName", skuName);
        // Request code 5555 marks the share result in the activity's onActivityResult.
        activity.startActivityForResult(intent, 5555);
    }
}
