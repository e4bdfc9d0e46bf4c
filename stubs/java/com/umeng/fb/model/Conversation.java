/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): the conversation with the
 * developers; no service answers, so a sync sends and receives no replies.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

public class Conversation {

    public void sync(SyncListener listener) {
        listener.onSendUserReply(new ArrayList<Reply>());
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
