/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the detail of a recording
 * that a site found.
 */
package com.gensee.entity;

public class VodObject {
    private final String vodId;
    private final String subject;
    private final long duration;

    public VodObject(String vodId, String subject, long duration) {
        this.vodId = vodId;
        this.subject = subject;
        this.duration = duration;
    }

    public String getVodId() { return vodId; }
    public String getSubject() { return subject; }
    public long getDuration() { return duration; }
}
