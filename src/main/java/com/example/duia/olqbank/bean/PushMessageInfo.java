package com.example.duia.olqbank.bean;

/**
 * A message of the sku from the message server: hasContent 1 when it opens a page (url), image
 * its picture on the image host, createTime in epoch milliseconds.
 */
public class PushMessageInfo {

    private int id;
    private int sku;
    private String title;
    private String image;
    private int hasContent;
    private String url;
    private long createTime;

    public int getId() {
        return id;
    }

    public int getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getHasContent() {
        return hasContent;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }
}
