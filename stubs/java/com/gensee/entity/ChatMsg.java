/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a chat message of a
 * recording, at its play time (ms).
 */
package com.gensee.entity;

public class ChatMsg {
    private final String sender;
    private final String content;
    private final long timeStamp;

    public ChatMsg(String sender, String content, long timeStamp) {
        this.sender = sender;
        this.content = content;
        this.timeStamp = timeStamp;
    }

    public String getSender() { return sender; }
    public String getContent() { return content; }
    public long getTimeStamp() { return timeStamp; }
}
