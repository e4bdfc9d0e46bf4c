package com.evdanix.tongji.http;

/**
 * The statistics server's answer: state 0 is success, resInfo the new record's id.
 */
public class BaseModle<T> {

    private int state;
    private String stateInfo;
    private T resInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public T getResInfo() {
        return resInfo;
    }
}
