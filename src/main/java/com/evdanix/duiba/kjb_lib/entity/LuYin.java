/*
 * A serializable pair of a voice clip's file path and its length, which ReplyTopicContent carries
 * alongside a text and pictures.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A recorded voice clip: its file and length in seconds.
 */
public class LuYin implements Serializable {

    private String luYinSavePath;
    /**
     * Whole seconds as an int, so fractions of a second are not kept.
     */
    private int luYinDurationn;

    public String getLuYinSavePath() {
        return luYinSavePath;
    }

    public void setLuYinSavePath(String luYinSavePath) {
        this.luYinSavePath = luYinSavePath;
    }

    public int getLuYinDurationn() {
        return luYinDurationn;
    }

    public void setLuYinDurationn(int luYinDurationn) {
        this.luYinDurationn = luYinDurationn;
    }
}
