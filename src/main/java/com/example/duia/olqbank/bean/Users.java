package com.example.duia.olqbank.bean;

/** The signed-in user, as stored in the user database. */
public class Users {
    private int id;
    private String username;
    private String picUrl;
    /** "1" for a VIP. */
    private String vip;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
}
