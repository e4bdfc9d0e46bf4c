/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a message to the whole room.
 */
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {
    private final long sendUserId;
    private final String sendUserName;

    public PublicMessage(long sendUserId, String sendUserName, String text, long time) {
        super(text, time);
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
    }

    public long getSendUserId() { return sendUserId; }
    public String getSendUserName() { return sendUserName; }
}
