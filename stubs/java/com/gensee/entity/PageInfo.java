/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: one page of a document and
 * the play time (ms) at which it is shown.
 */
package com.gensee.entity;

public class PageInfo {
    private final int timeStamp;
    private final String title;

    public PageInfo(int timeStamp, String title) {
        this.timeStamp = timeStamp;
        this.title = title;
    }

    public int getTimeStamp() { return timeStamp; }
    public String getTitle() { return title; }
}
