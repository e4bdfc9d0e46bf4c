package com.evdanix.zhibo.bean;

/**
 * The schedule server's answer: state 0 is success, resInfo the data.
 */
public class BaseModle<T> extends com.evdanix.onlineconfig.retrofit.BaseModle<T> {
}
