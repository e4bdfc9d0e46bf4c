/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): the conversation with the
 * developers lives in the process; a sync sends the user's pending replies (marking them sent)
 * and, with no service to answer, receives no developer replies.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, "user_reply"));
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
