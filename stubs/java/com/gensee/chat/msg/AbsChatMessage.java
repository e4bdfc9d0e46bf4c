/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a chat message: its plain
 * text and its rich text (the same here: no markup is added).
 */
package com.gensee.chat.msg;

public abstract class AbsChatMessage {
    private final String text;
    private final long time;

    protected AbsChatMessage(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public String getText() { return text; }
    public String getRich() { return text; }
    public long getTime() { return time; }
}
