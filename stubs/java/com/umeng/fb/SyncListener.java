/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): hears the replies a sync sent and received.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> replyList);

    void onReceiveDevReply(List<Reply> replyList);
}
