package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * What a reply or new topic carries besides its text: a voice clip and pictures.
 */
public class ReplyTopicContent implements Serializable {

    private String content;
    private LuYin luYin;
    private java.util.ArrayList<String> picPaths;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LuYin getLuYin() {
        return luYin;
    }

    public void setLuYin(LuYin luYin) {
        this.luYin = luYin;
    }

    public java.util.ArrayList<String> getPicPaths() {
        return picPaths;
    }

    public void setPicPaths(java.util.ArrayList<String> picPaths) {
        this.picPaths = picPaths;
    }
}
