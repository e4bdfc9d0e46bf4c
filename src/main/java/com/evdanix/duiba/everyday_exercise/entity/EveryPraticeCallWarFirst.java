package com.evdanix.duiba.everyday_exercise.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A paper of the daily-exercise home list (id = the paper's id) and where the user stands with
 * it: appStatus 3 open, 4 missed, 5 submitted and waiting for results, 6 lost the challenge, 7
 * results out without a place in the top 21, 8 results out in the top 21; userStatus 1 when the
 * user answered it.
 */
@Table(name = "EveryPraticeCallWarFirst")
public class EveryPraticeCallWarFirst implements Serializable {

    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    @Column(column = "paperName")
    private String paperName;

    @Column(column = "staTimeYMD")
    private String staTimeYMD;

    @Column(column = "appStatus")
    private int appStatus;

    @Column(column = "userStatus")
    private int userStatus;

    public int getId() {
        return id;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getStaTimeYMD() {
        return staTimeYMD;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
