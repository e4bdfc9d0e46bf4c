/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a message to one member.
 */
package com.gensee.chat.msg;

public class PrivateMessage extends PublicMessage {
    private final long receiveUserId;
    private final String receiveName;

    public PrivateMessage(long sendUserId, String sendUserName, long receiveUserId, String receiveName, String text, long time) {
        super(sendUserId, sendUserName, text, time);
        this.receiveUserId = receiveUserId;
        this.receiveName = receiveName;
    }

    public long getReceiveUserId() { return receiveUserId; }
    public String getReceiveName() { return receiveName; }
}
