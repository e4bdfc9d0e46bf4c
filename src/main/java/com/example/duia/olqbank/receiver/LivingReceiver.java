/*
 * Reacts to broadcasts from the live-streaming screens: one action shows the ALBC view through
 * OlqbankALBCUtil, while any other action may start the XiaoNeng consultation chat after logging
 * Umeng events. The chat opens when the receiver_operator extra is 1 or the action is the
 * livingsdk xiaoneng action; the two checks are independent, so an intent matching both runs the
 * sequence twice.
 */
package com.example.duia.olqbank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdanix.xn.XiaoNengUtil;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.OlqbankALBCUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LivingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// Defaults to 0 when absent, which matches no case.
		int mFlag=intent.getIntExtra("receiver_operator",0);
		String str = intent.getAction();
		if ((mContext.getPackageName() + ".living.receiverumeng").equals(str)) {
				OlqbankALBCUtil.getInstance().showALBC(mContext,false);

		}else{
			switch(mFlag){
				case 1:
					//公开课和优惠卷
						MobclickAgent.onEvent(mContext, "小能咨询", "公开课和优惠卷");
						Map<String, String> map = new HashMap<String, String>();
						map.put("Where", "Living");
						MobclickAgent.onEvent(mContext, "XNChat", map);
						XiaoNengUtil.setFlag(1);
						// The margintop and bgurl extras are forwarded to the chat setup,
						// defaulting to 0 and null when missing.
						LoginUtils.initLivingXiaoNeng(mContext, "报班咨询",  intent.getIntExtra("margintop", 0), intent
								.getStringExtra("bgurl"));
						if (mContext != null) {
							XiaoNengUtil.startXiaoNengActivity(mContext);
						}
					break;
			}
			if (str.equals(mContext.getPackageName() + ".livingsdk.action.xiaoneng")) {
					MobclickAgent.onEvent(mContext, "小能咨询", "公开课和优惠卷");
					Map<String, String> map = new HashMap<String, String>();
					map.put("Where", "Living");
					MobclickAgent.onEvent(mContext, "XNChat", map);
					XiaoNengUtil.setFlag(1);
					LoginUtils.initLivingXiaoNeng(mContext, "报班咨询",  intent.getIntExtra("margintop", 0), intent
							.getStringExtra("bgurl"));
					if (mContext != null) {
						XiaoNengUtil.startXiaoNengActivity(mContext);
					}
			}
		}
	}
}
