/*
 * For a GetNamePlayerRequest, this filter opens SelfNameActivity so the user can set a nickname,
 * passing the user id, live address and package name. Every request is then forwarded down the
 * chain.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import android.app.Activity;
import android.content.Intent;

import com.evdanix.living_sdk.living.SelfNameActivity;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

/**
 * 获取用户名拦截器
 */
public class GetNameFilter implements DuiaLivingInterface.FunctionFilter {
    private Activity activity;
    public GetNameFilter(Activity activity){
        this.activity = activity;
    }
    @Override
    public void doFilter(PlayerRequest request, PlayerResponse response, KitFilterChain chain) {
        if (request instanceof GetNamePlayerRequest){
            String packageName = ((GetNamePlayerRequest) request).getPackageName();
            String urlAddress = ((GetNamePlayerRequest) request).getUrlAddress();
            String userId = ((GetNamePlayerRequest) request).getUserId();
            initGetName(packageName,urlAddress,userId);
        }
        // Forwarding happens as soon as startActivityForResult returns, not after the nickname
        // screen closes.
        chain.doFilter(request,response,chain);
    }

    /**
     * 获取用户昵称
     */
    private void initGetName(String packageName,String urlAddress,String userId){
        Intent intent = new Intent(activity, SelfNameActivity.class);
        intent.putExtra("USERID",userId);
        // The address travels under the LIVEID extra; the result returns to the activity's
        // onActivityResult with request code 222.
        intent.putExtra("LIVEID",urlAddress);
        intent.putExtra("PACKAGE_NAME", packageName);
        activity.startActivityForResult(intent, 222);
    }

}
