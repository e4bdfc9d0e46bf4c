package com.example.welcome_banner;

/**
 * The banner server's answer: state 0 is success, resInfo the data.
 */
public class BaseModle<T> {

    /** The sku's welcome banner is switched off: the stored one is to be dropped. */
    public static final int STATE_WELCOME_BANNER_NO_INFO = 1;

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
