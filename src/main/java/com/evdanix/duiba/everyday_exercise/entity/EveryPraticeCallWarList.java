package com.evdanix.duiba.everyday_exercise.entity;

import java.io.Serializable;

/**
 * A user signed up for challenges on a paper: name, picture and their enrolment (duelNum).
 */
public class EveryPraticeCallWarList implements Serializable {

    private String username;
    private String pic_url;
    private int duelNum;

    public String getUsername() {
        return username;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getDuelNum() {
        return duelNum;
    }
}
