package com.evdanix.qbank.bean.home;

/**
 * The user's figures in a subject (home/userInfo): questions done and the accuracy in percent.
 */
public class HomeUserInfoEntity {

    public Integer doTitleCount;
    public Double accuracy;
}
