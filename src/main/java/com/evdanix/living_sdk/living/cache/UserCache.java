/*
 * Holds the signed-in user's id, nickname and photo address as a plain mutable bean that
 * LivingCache keeps for the class player; nothing here checks or copies the values.
 */
package com.evdanix.living_sdk.living.cache;

/** The signed-in user as the class player knows it. */
public class UserCache {
    private int userId;
    private String nickName;
    private String photoUrl;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhotoUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
}
