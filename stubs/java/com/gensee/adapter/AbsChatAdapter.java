/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the chat list's adapter.
 */
package com.gensee.adapter;

import android.content.Context;

import com.gensee.chat.msg.AbsChatMessage;

import java.util.List;

public abstract class AbsChatAdapter extends AbstractAdapter {
    protected Context context;

    public AbsChatAdapter(Context context) {
        this.context = context;
    }

    /** Shows these messages. */
    public abstract void notifyData(List<AbsChatMessage> msgList);
}
