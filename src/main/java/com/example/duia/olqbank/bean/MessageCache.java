/*
 * Holds one cached push message: the five-argument constructor fills every field except isdelete,
 * which stays 0 until setIsdelete changes it.
 */
package com.example.duia.olqbank.bean;

/**
 * A push message kept in the user database for the message list: isdelete 1 once the user
 * cleared it; sku 0 is shown for every sku.
 */
public class MessageCache {

    private int id;
    private int sku;
    private String title;
    private long publishtime;
    private String msgImgUrl;
    /**
     * Neither constructor sets this, so every new object starts at 0, meaning not cleared, and no
     * getter reads it back.
     */
    private int isdelete;

    public MessageCache() {
    }

    /**
     * isdelete is left at 0 here, so a message built from server data begins as not cleared.
     */
    public MessageCache(int id, int sku, String title, long publishtime, String msgImgUrl) {
        this.id = id;
        this.sku = sku;
        this.title = title;
        this.publishtime = publishtime;
        this.msgImgUrl = msgImgUrl;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    /**
     * The accessor pair is named messageid, but it reads and writes the field id.
     */
    public int getMessageid() {
        return id;
    }

    public int getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishtime() {
        return publishtime;
    }

    public String getMsgImgUrl() {
        return msgImgUrl;
    }

    public void setMessageid(int id) {
        this.id = id;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsgImgUrl(String msgImgUrl) {
        this.msgImgUrl = msgImgUrl;
    }

    public void setPublishtime(long publishtime) {
        this.publishtime = publishtime;
    }
}
