package com.evdanix.zhibo.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A live class of the schedule, as the server lists it and the schedule database keeps it.
 * states: 0 live now, 1 and 3 later, 2 ended (replayable when recordRoomId is set); rightDate is
 * the class's day in epoch ms, startTime and endTime are "HH:mm"; isyuyue is whether this user
 * booked it.
 */
@DatabaseTable(tableName = "VedioList")
public class VedioList implements Serializable {

    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int id;

    @DatabaseField
    private String liveId;

    @DatabaseField
    private int courseId;

    @DatabaseField
    private String title;

    @DatabaseField
    private int skuId;

    @DatabaseField
    private String skuName;

    @DatabaseField
    private int teacherId;

    @DatabaseField
    private String teacherName;

    @DatabaseField
    private String picTeacher;

    @DatabaseField
    private String startTime;

    @DatabaseField
    private String endTime;

    @DatabaseField
    private String rightDate;

    @DatabaseField
    private long publishTime;

    @DatabaseField
    private int states;

    @DatabaseField
    private String recordRoomId;

    @DatabaseField
    private int peopleNum;

    @DatabaseField
    private boolean isyuyue;

    public int getId() {
        return id;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPicTeacher() {
        return picTeacher;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRightDate() {
        return rightDate;
    }

    public int getStates() {
        return states;
    }

    public String getRecordRoomId() {
        return recordRoomId;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public boolean Getisyuyue() {
        return isyuyue;
    }

    public void setIsyuyue(boolean isyuyue) {
        this.isyuyue = isyuyue;
    }
}
