/*
 * Stand-in for the Xiaoneng chat UI module's constants (part of the chat SDK, not rebuilt).
 */
package com.xiaoneng;

import android.app.Activity;

public class XNConstants {

    /** The broadcast action of the chat's notices to the living SDK: the app's package + suffix. */
    public static String getLivingSdkReceiverAction(Activity activity, String suffix) {
        return activity.getPackageName() + suffix;
    }
}
