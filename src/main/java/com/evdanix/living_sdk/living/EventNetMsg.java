package com.evdanix.living_sdk.living;

/** EventBus message about the network: "234G" when the connection is mobile data. */
public class EventNetMsg {
    private final String mMsg;

    public EventNetMsg(String msg) {
        mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
