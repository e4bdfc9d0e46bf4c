/*
 * A plain bean describing one watched replay; every field except id has a getter and setter, and
 * id is neither read nor written by any method here.
 */
package com.evdanix.living_sdk.living.cache;

/** A replay the user watched, for the local list of recordings. */
public class RecordPlayHistory {
    private int id;
    private String vodId;
    private int skuId;
    private int userId;
    private int classId;
    private int duration;
    private int fileSize;
    /**
     * This is the only long field, while the duration and size fields are ints, so a file size
     * above Integer.MAX_VALUE (2147483647) does not fit fileSize.
     */
    private long playTime;
    private String title;

    public String getVodId() { return vodId; }
    public void setVodId(String vodId) { this.vodId = vodId; }
    public int getSkuId() { return skuId; }
    public void setSkuId(int skuId) { this.skuId = skuId; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public long getPlayTime() { return playTime; }
    public void setPlayTime(long playTime) { this.playTime = playTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
