/*
 * Carries what ShareFilter needs to open the share screen: the live address, course id and name,
 * chapter name, and share title.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

/**
 * 分享结合类
 */
public class SharePlayerRequest extends PlayerRequest {
    /**
     * ShareFilter opens the share screen for any SharePlayerRequest, whatever this flag holds.
     */
    private boolean isShared;//是否分享
    private String urlAddress;//直播地址
    private int skuId;//课程id
    private String skuName;//课程名称
    private String className;//章节名称
    /**
     * When this is empty, ShareFilter sends className as the share title instead.
     */
    private String courseName;//分享的简介和名称

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
