package com.evdanix.zhibo.bean;

/**
 * The schedule server's answer: state 0 is success, resInfo the data.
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
