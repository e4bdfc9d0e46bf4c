package com.evdanix.living_sdk.living.chat;

import java.util.ArrayList;
import java.util.List;

/** The public messages of the live room the user is in. */
public class PublicChatManager {
    private static final PublicChatManager ins = new PublicChatManager();
    private final List<String> messages = new ArrayList<>();

    public static PublicChatManager getIns() {
        return ins;
    }

    public synchronized void add(String msg) {
        messages.add(msg);
    }

    public synchronized List<String> getAll() {
        return new ArrayList<>(messages);
    }

    public synchronized void clearAll() {
        messages.clear();
    }
}
