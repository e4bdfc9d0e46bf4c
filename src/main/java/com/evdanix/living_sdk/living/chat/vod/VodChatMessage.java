package com.evdanix.living_sdk.living.chat.vod;

import java.util.ArrayList;

/** The chat of a recorded class: its messages and the class's start time (ms). */
public class VodChatMessage {
    private String startTime;
    private ArrayList<VodChatMessageItem> list_vcmItem;

    public String getStartTime() { return startTime; }
    public ArrayList<VodChatMessageItem> getList_vcmItem() { return list_vcmItem; }
}
