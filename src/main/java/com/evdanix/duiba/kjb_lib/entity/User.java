/*
 * A serializable user record holding an id, a name, a picture address and a registration date.
 * Each value is stored exactly as set, and no field is checked.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A forum user as the profile header shows it.
 */
public class User implements Serializable {

    private int id;
    private String username;
    private String picUrl;
    /**
     * An unparsed string; this class applies no date format.
     */
    private String registDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
}
