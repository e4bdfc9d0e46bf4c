/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the chat messages received
 * in this process, in order.
 */
package com.gensee.chat;

import com.gensee.chat.msg.AbsChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgQueue {
    private static final MsgQueue ins = new MsgQueue();
    private final List<AbsChatMessage> messages = new ArrayList<>();

    public static MsgQueue getIns() {
        return ins;
    }

    public synchronized void addMsg(AbsChatMessage msg) {
        messages.add(msg);
    }

    public synchronized void deleteMsg(AbsChatMessage msg) {
        messages.remove(msg);
    }

    public synchronized List<AbsChatMessage> getAll() {
        return new ArrayList<>(messages);
    }

    public synchronized void clear() {
        messages.clear();
    }
}
