/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): one message of a conversation.
 */
package com.umeng.fb.model;

public class Reply {
    public final String content;

    public Reply(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
