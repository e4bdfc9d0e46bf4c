/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a notice of the room itself.
 */
package com.gensee.chat.msg;

public class SysMessage extends AbsChatMessage {
    public SysMessage(String text, long time) {
        super(text, time);
    }
}
