/*
 * Plain holder of a live class's ids, teacher, title, time strings and sku. Every field has a
 * getter and all but teacherImg have a setter.
 */
package com.example.duia.olqbank.bean;

import java.io.Serializable;

/** A live class as a notice or reminder names it (handed to the reminder screen in an Intent). */
public class LiveBean implements Serializable {
    private int id;
    /**
     * The live id is kept as text, separate from the numeric id, so the two are not
     * interchangeable.
     */
    private String liveId;
    private int teacherId;
    /**
     * Start and end times stay raw strings, and nothing here parses or checks them.
     */
    private String startTime;
    private String teacherImg;
    private String title;
    private String endTime;
    private int skuId;

    public int getId() { return id; }
    public String getLiveId() { return liveId; }
    public int getTeacherId() { return teacherId; }
    public String getStartTime() { return startTime; }
    public String getTeacherImg() { return teacherImg; }
    public String getTitle() { return title; }
    public String getEndTime() { return endTime; }
    public int getSkuId() { return skuId; }
    /**
     * The setters only assign, so null strings and any int pass through unchanged.
     */
    public void setId(int id) { this.id = id; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public void setTeacherId(int teacherId) { this.teacherId = teacherId; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setSkuId(int skuId) { this.skuId = skuId; }
    public void setTitle(String title) { this.title = title; }
}
