/*
 * A serializable record of one replier shown under a list item: id, name and picture address.
 * Topic keeps a list of these, but that list is not one of its database columns.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * One of the latest repliers shown under a topic in a list.
 */
public class TopicReplyUser implements Serializable {

    private int userId;
    private String userName;
    private String userImg;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
