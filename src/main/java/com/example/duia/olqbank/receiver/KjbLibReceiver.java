/*
 * Routes broadcasts from the bundled library, whose actions are the package name plus a .kjb
 * suffix, to app features: restarting at the home screen, opening login, starting the XiaoNeng
 * chat or showing a share dialog built from a nested bundle. Activities are started with NEW_TASK
 * because a receiver context is not an activity.
 */
package com.example.duia.olqbank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.XiaoNengUtil;

public class KjbLibReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("KjbLibRecever","onReceive");
		String action = intent.getAction();
		// A null or empty action is ignored.
		if (!TextUtils.isEmpty(action)) {
			// Actions are matched against the runtime package name, so the same code serves any
			// build whose package differs.
			if(action.equals(context.getPackageName()+".kjb.restartApp")){
				Intent intent1 = new Intent(context, OlqbankHomeActivity_.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}else if(action.equals(context.getPackageName()+".kjb.login")){
				Intent intent1 = new Intent(context, OlqbankLoginActivity_.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}else if(action.equals(context.getPackageName()+".kjb.xiaoneng")){
				XiaoNengUtil.startXiaoNengActivity(context);
			}else if(action.equals(context.getPackageName()+".kjb.share")){
				// Share data comes in a Bundle extra named bundle; when it is absent the share
				// action does nothing.
				Bundle  bundle = intent.getBundleExtra("bundle");
				if(bundle != null){
					String shareTitle  = bundle.getString("shareTitle");
					String shareUrl  = bundle.getString("shareUrl");
					bundle.getString("shareTitleImgUrl");
					String shareText   = bundle.getString("shareText");
					OlqbankShareSDKUtils.showShare(context,shareTitle,shareText,shareUrl);
				}
			}else if(action.equals(context.getPackageName()+".kjb.livingsdk")){
				Bundle  bundle = intent.getBundleExtra("bundle");
				if(bundle != null){
					bundle.getString("LivingSDK_StartTime");
					bundle.getString("LivingSDK_liveId");
					bundle.getInt("LivingSDK_classId");
					bundle.getInt("LivingSDK_teacherId");
					bundle.getBoolean("LivingSDK_isSkuVip");
					bundle.getString("LivingSDK_teacher_img");
				}
			}

		}
	}

	// 获取应用图标
	public static Bitmap getIcon(Context mContext) {
		// Decodes the launcher icon into a new Bitmap on each call.
		return BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
	}
}
