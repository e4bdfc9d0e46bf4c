package com.evdanix.nps_sdk.bean;

/**
 * The answer of statistics/collectNps: state 0 is success.
 */
public class ResultBean {

    private int state;

    public int getState() {
        return state;
    }
}
