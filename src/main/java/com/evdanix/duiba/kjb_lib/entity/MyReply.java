/*
 * A serializable record of one reply: which topic it answers, who wrote it and what is needed to
 * show them. Fields are set one by one through the setters, and nothing here checks or derives a
 * value.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A reply to one of the user's topics.
 */
public class MyReply implements Serializable {

    private int topicId;
    private int userId;
    private String userPicUrl;
    private String replyContent;
    private String replyUserName;
    /**
     * Kept as the string it arrived as; it is never parsed here, so any ordering by this field is
     * by text.
     */
    private String replyTime;
    /**
     * The replier's VIP state as a plain int; nothing here limits its values.
     */
    private int userVip;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public int getUserVip() {
        return userVip;
    }

    public void setUserVip(int userVip) {
        this.userVip = userVip;
    }
}
