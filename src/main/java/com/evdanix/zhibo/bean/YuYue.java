package com.evdanix.zhibo.bean;

/**
 * The answer of duiaApp/getSubscribeNum: resInfo is how many have booked the class.
 */
public class YuYue {

    private int state;
    private int resInfo;
}
