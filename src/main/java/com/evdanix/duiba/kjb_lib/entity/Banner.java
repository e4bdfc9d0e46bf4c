/*
 * A Serializable data holder for one banner, with a private field and a getter and setter pair for
 * each value. It holds no logic, so each getter returns exactly what was set or deserialized.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A banner row of a topic list: its type says what a tap opens with params.
 */
public class Banner implements Serializable {

    private int id;
    private int type;
    private String params;
    private String name;
    private String image;
    /**
     * width and height are plain ints with no range check here; they are 0 when unset.
     */
    private int width;
    private int height;
    private String customCate;
    /**
     * startTime is kept as text; nothing here parses or checks it.
     */
    private String startTime;
    /**
     * liveId is text and null when unset, while courseId and teacherId below are ints that default
     * to 0.
     */
    private String liveId;
    private int courseId;
    private int teacherId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCustomCate() {
        return customCate;
    }

    public void setCustomCate(String customCate) {
        this.customCate = customCate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }
}
