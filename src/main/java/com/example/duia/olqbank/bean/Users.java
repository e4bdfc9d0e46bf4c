/*
 * Plain holder for the user's fields, filled from the server's answer and kept as a row in the
 * user database. It is Serializable, so it can be put into an Intent or a Bundle.
 */
package com.example.duia.olqbank.bean;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it; the user database keeps one row. vip is "1" for a
 * VIP.
 */
public class Users implements Serializable {

    /**
     * An int, so it is 0 when the server sends no id. LoginUtils passes 0 as the forum's user id
     * on logout.
     */
    private int id;
    private String username;
    private String email;
    private String password;
    private String mobile;
    private String picUrl;
    private String registDate;
    /**
     * Compared against "1" by LoginUtils.isVip and for the live-class state. Any other value, null
     * included, counts as not VIP.
     */
    private String vip;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
