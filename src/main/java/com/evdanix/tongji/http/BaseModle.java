package com.evdanix.tongji.http;

/**
 * The statistics server's answer: state 0 is success, resInfo the new record's id.
 */
public class BaseModle<T> extends com.evdanix.onlineconfig.retrofit.BaseModle<T> {
}
