/*
 * Holds a replay's resume point: vodId, progress and duration each have a getter and setter, while
 * id has neither and is not read or written by any method here.
 */
package com.evdanix.living_sdk.living.cache;

/** Where a replay was left: its position and duration (ms). */
public class HistoryRecord {
    private int id;
    private String vodId;
    private int progress;
    private int duration;

    public String getVodId() { return vodId; }
    public void setVodId(String vodId) { this.vodId = vodId; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
