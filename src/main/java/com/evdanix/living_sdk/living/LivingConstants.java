package com.evdanix.living_sdk.living;

public class LivingConstants {
    /** Scale of emoticon images in the chat: set by screen width. */
    public static double FACETYPE = 0.9;
    /** The value of the online parameter DUIA_CHAT that chooses the Xiaoneng chat. */
    public static final String XIAONENG_ONLINE_PARAM = "XIAONENG";
}
