/*
 * Handles broadcasts whose action is this app's package name followed by ".npsFeedbackShare", then
 * branches on the "nps_castType" string extra. A value of "nps_share" opens a share dialog built
 * from online-config values, and a value of "nps_feedback" opens the review screen through
 * OlqbankALBCUtil.
 */
package com.example.duia.olqbank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.example.duia.olqbank.utils.OlqbankALBCUtil;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;

public class OlqbankNPSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is built at runtime from the package name, for example "com.x" gives
        // "com.x.npsFeedbackShare", so a broadcast carrying only the suffix is ignored.
        if (intent.getAction().equals(appendStrings(context.getPackageName(), ".npsFeedbackShare"))) {
            if ((intent.getStringExtra("nps_castType")).equals("nps_share")) {
                String url = OnlineConfigAgent.getInstance().getConfigParams(context, "npsShareUrl");
                String title = OnlineConfigAgent.getInstance().getConfigParams(context, "npsShareTitle");
                String text = OnlineConfigAgent.getInstance().getConfigParams(context, "npsShareText");

                // An empty URL, or one without "http", falls back to a fixed link whose pkgname
                // parameter is whatever NpsConfig returns; the title and text are passed on
                // unchecked.
                if (TextUtils.isEmpty(url) || !url.contains("http")) {
                    url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + NpsConfig.getInstence().getVersionName(context);
                }
                OlqbankShareSDKUtils.showShare(context, title, text, url);
            } else if ((intent.getStringExtra("nps_castType")).equals("nps_feedback")) {
                OlqbankALBCUtil.getInstance().showALBC(context, false);//跳转评论
            }
        }

    }

    /**
     * Joins the arguments in order, so ("a", ".b") gives "a.b"; a null array gives "", and a null
     * element is appended as the text "null".
     */
    public String appendStrings(String... strings) {
        if (strings == null) return "";
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        return builder.toString();
    }
}
