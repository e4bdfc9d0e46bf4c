package com.evdanix.qbank.bean.home;

/**
 * How many users are doing questions now.
 */
public class TikuPeakConcurrentUsers {

    public int num;
}
