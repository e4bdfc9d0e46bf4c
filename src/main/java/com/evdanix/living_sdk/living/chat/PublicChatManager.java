package com.evdanix.living_sdk.living.chat;

import com.gensee.chat.MsgQueue;

/** The chat messages of the live room the user is in (the player's message queue). */
public class PublicChatManager {
    private static final PublicChatManager ins = new PublicChatManager();

    public static PublicChatManager getIns() {
        return ins;
    }

    /** Forgets the room's messages, when the room is left. */
    public void clearAll() {
        MsgQueue.getIns().clear();
    }
}
