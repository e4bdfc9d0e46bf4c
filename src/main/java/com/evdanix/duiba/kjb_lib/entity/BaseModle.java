package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * The forum server's answer, the same envelope as the banner server's: state (STATE_SUCCESS when
 * the request was done), stateInfo and resInfo.
 */
public class BaseModle<T> extends com.example.welcome_banner.BaseModle<T> implements Serializable {

    public static final int STATE_SUCCESS = 0;
}
