package com.evdanix.qbank.bean.home;

/**
 * A notice that the exam points were updated: shown to the user when isAlert is 1.
 */
public class HomePointsUpdateEntity {

    public int isAlert;
    public String details;
}
