package com.evdanix.living_sdk.living.ui.control;

/** EventBus message inside the class player: a type code and what goes with it. */
public class EventDuiaSDKMsg {
    private final int type;
    private final Object need;

    public EventDuiaSDKMsg(int type, Object need) {
        this.type = type;
        this.need = need;
    }

    public int getType() {
        return type;
    }

    public Object getNeed() {
        return need;
    }
}
