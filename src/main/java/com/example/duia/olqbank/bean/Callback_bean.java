package com.example.duia.olqbank.bean;

/**
 * The answer about the user's class: resInfo counts the replies waiting for the user.
 */
public class Callback_bean extends BaseModle<Callback_bean.ReplyInfo> {

    public static class ReplyInfo {
        private int replyCount;

        public int getReplyCount() {
            return replyCount;
        }
    }
}
