/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): the app's one conversation
 * and the user's contact details live in the process; there is no service to send them to.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation conversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Would send the contact details to the service; none is rebuilt. */
    public void updateUserInfo() {
    }
}
