package com.evdanix.living_sdk.living.basemodel;

/** The envelope of the class player's server answers: state 0 is success. */
public class BaseModle<T> {
    private int state;
    private String stateInfo;
    private T resInfo;

    public int getState() { return state; }
    public String getStateInfo() { return stateInfo; }
    public T getResInfo() { return resInfo; }
}
