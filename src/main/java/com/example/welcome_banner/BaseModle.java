package com.example.welcome_banner;

/**
 * The banner server's answer: state 0 is success, resInfo the data.
 */
public class BaseModle<T> extends com.evdanix.onlineconfig.retrofit.BaseModle<T> {

    /** The sku's welcome banner is switched off: the stored one is to be dropped. */
    public static final int STATE_WELCOME_BANNER_NO_INFO = 1;
}
