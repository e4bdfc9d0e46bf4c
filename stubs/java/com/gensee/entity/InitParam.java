/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: what a site is joined with.
 */
package com.gensee.entity;

import com.gensee.common.ServiceType;

/**
 * Stores join settings only; the account and passwords set here are never read, and nothing checks
 * any value.
 */
public class InitParam {
    private String domain;
    private String liveId;
    private String loginAccount;
    private String loginPwd;
    private String vodPwd;
    private String nickName;
    private ServiceType serviceType;

    public void setDomain(String domain) { this.domain = domain; }
    public String getDomain() { return domain; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getLiveId() { return liveId; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public void setVodPwd(String vodPwd) { this.vodPwd = vodPwd; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickName() { return nickName; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
    public ServiceType getServiceType() { return serviceType; }
}
