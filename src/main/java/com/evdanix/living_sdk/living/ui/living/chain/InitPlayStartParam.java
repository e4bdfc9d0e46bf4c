/*
 * Request that carries the start-of-play parameters through the filter chain. EmotionFilter reads
 * liveId from it to fetch teacher info, and a request of this type is what starts the gift and
 * emotion version check.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

/**
 * 初始化播放器结合类
 */
public class InitPlayStartParam extends PlayerRequest {
    private String livingAction;
    private String startTime;//开播时间
    private String urlAddress;
    private boolean isLogin;
    private String userName;//登录用户的昵称
    /**
     * Sent to the server as a decimal string by EmotionFilter; it is 0 if never set.
     */
    private int liveId;//直播id
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLivingAction() {
        return livingAction;
    }

    public void setLivingAction(String livingAction) {
        this.livingAction = livingAction;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }
}
