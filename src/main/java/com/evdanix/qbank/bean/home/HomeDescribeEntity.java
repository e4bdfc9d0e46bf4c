package com.evdanix.qbank.bean.home;

/**
 * The description of a home module, as the server sends it: shown when its state is 200.
 */
public class HomeDescribeEntity {

    public String title;
    public String describe;
    public int state;
}
