/*
 * Stand-in for the Xiaoneng chat UI module's helper (part of the chat SDK, not rebuilt): opening
 * the customer-service chat goes to the app's Xiaoneng entry.
 */
package com.xiaoneng;

import android.content.Context;

import com.evdanix.xn.XiaoNengUtil;

public class XNUtils {
    public static void OpenXiaoNeng(Context context) {
        XiaoNengUtil.startXiaoNengActivity(context);
    }
}
