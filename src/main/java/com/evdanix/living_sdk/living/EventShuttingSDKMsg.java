package com.evdanix.living_sdk.living;

/** EventBus message: true asks the live room to close. */
public class EventShuttingSDKMsg {
    private final boolean isTrue;

    public EventShuttingSDKMsg(boolean isTrue) {
        this.isTrue = isTrue;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
