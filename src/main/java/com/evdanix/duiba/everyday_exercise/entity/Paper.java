package com.evdanix.duiba.everyday_exercise.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A daily paper: its id, name and the day it is set for (startTime, ms).
 */
@Table(name = "Paper")
public class Paper implements Serializable {

    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    @Column(column = "name")
    private String name;

    @Column(column = "startTime")
    private long startTime;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }
}
