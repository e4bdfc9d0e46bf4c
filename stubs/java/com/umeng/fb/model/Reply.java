/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): one message of a
 * conversation, "user_reply" or "dev_reply", with its time and whether a sync has sent it.
 */
package com.umeng.fb.model;

public class Reply {
    public final String content;
    public final String type;
    public final long created_at = System.currentTimeMillis();
    public boolean sent;

    public Reply(String content, String type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public String toString() {
        return content;
    }
}
