package com.evdanix.living_sdk.living.chat.vod;

/** One replayed chat message: its sender, text and time. */
public class VodChatMessageItem {
    private String sender;
    private String msg;
    private String time;

    public String getSender() { return sender; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
