package com.example.duia.olqbank.bean;

import java.io.Serializable;

/** A live class as a notice or reminder names it (handed to the reminder screen in an Intent). */
public class LiveBean implements Serializable {
    private int id;
    private String liveId;
    private int teacherId;
    private String startTime;
    private String teacherImg;
    private String title;

    public int getId() { return id; }
    public String getLiveId() { return liveId; }
    public int getTeacherId() { return teacherId; }
    public String getStartTime() { return startTime; }
    public String getTeacherImg() { return teacherImg; }
    public String getTitle() { return title; }
}
