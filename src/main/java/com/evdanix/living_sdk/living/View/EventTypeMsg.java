package com.evdanix.living_sdk.living.View;

/** EventBus message to the room's views: type 0 carries a gift notice. */
public class EventTypeMsg {
    private final Object mMsg;
    private final int type;

    public EventTypeMsg(Object msg, int type) {
        mMsg = msg;
        this.type = type;
    }

    public Object getmMsg() {
        return mMsg;
    }

    public int getType() {
        return type;
    }
}
