package com.evdanix.duiba.everyday_exercise.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The user's result of a paper (id = the paper's id): accuracy (upre, %), time (upUseTime, s),
 * rank (sortNum from 0) of doNum users, whether results are out (passed 2) or when they come out
 * (ansTimeHM), and the challenge: the opponent's enrolment (duelId, 0 without one), name, picture,
 * time and the outcome (win: 1 or -2 won, 0 or -3 lost, -4 draw).
 */
@Table(name = "UserResult")
public class UserResult implements Serializable {

    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    @Column(column = "userKv")
    private String userKv;

    @Column(column = "groupId")
    private int groupId;

    @Column(column = "staTimeYMD")
    private String staTimeYMD;

    @Column(column = "paperName")
    private String paperName;

    @Column(column = "appStatus")
    private int appStatus;

    @Column(column = "passed")
    private int passed;

    @Column(column = "ansTimeHM")
    private String ansTimeHM;

    @Column(column = "upre")
    private int upre;

    @Column(column = "upUseTime")
    private int upUseTime;

    @Column(column = "sortNum")
    private int sortNum;

    @Column(column = "doNum")
    private int doNum;

    @Column(column = "duelId")
    private int duelId;

    @Column(column = "win")
    private int win;

    @Column(column = "duName")
    private String duName;

    @Column(column = "pic_url")
    private String pic_url;

    @Column(column = "updUseTime")
    private int updUseTime;

    public String getUserKv() {
        return userKv;
    }

    public String getStaTimeYMD() {
        return staTimeYMD;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getPassed() {
        return passed;
    }

    public String getAnsTimeHM() {
        return ansTimeHM;
    }

    public int getUpre() {
        return upre;
    }

    public int getUpUseTime() {
        return upUseTime;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getDoNum() {
        return doNum;
    }

    public int getDuelId() {
        return duelId;
    }

    public int getWin() {
        return win;
    }

    public String getDuName() {
        return duName;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getUpdUseTime() {
        return updUseTime;
    }
}
