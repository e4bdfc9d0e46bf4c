/*
 * Stand-in for the Xiaoneng chat UI module's constants (part of the chat SDK, not rebuilt).
 */
package com.xiaoneng;

import android.app.Activity;
import android.content.Context;

public class XNConstants {

    /** The broadcast action of the chat's notices to the living SDK: the app's package + suffix. */
    public static String getLivingSdkReceiverAction(Activity activity, String suffix) {
        return activity.getPackageName() + suffix;
    }

    /** The broadcast action that asks the app to open the consult chat from the class player. */
    public static String getLivingSdkXiaoNengReceiverAction(Context context) {
        return context.getPackageName() + ".livingsdk.action.xiaoneng";
    }
}
