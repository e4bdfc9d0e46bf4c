package com.evdanix.duiba.kjb_lib.entity;

import java.util.Date;

/**
 * The topic the detail screen shows, with the user's like and favourite state: the columns of a
 * favourite row (MyCollect), and when it was fetched.
 */
public class PostsContent extends MyCollect {

    private Date time;

    public void setTime(Date time) {
        this.time = time;
    }
}
