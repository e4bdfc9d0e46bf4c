package com.evdanix.module_frame.living;

import de.greenrobot.event.EventBus;

/**
 * The module frame's way into the app's live and recorded classes (com.evdanix.living_sdk), which
 * it does not link against: closeLivingAndRecord asks an open class to close, with the message
 * its player screen listens for (EventShuttingSDKMsg(true) on the app's EventBus), found by name.
 */
public class APPReflect {

    public static void closeLivingAndRecord() {
        try {
            Class<?> message = Class.forName("com.evdanix.living_sdk.living.EventShuttingSDKMsg");
            EventBus.getDefault().post(message.getConstructor(boolean.class).newInstance(true));
        } catch (ReflectiveOperationException e) {
            // an app without the live classes has none to close
        }
    }
}
