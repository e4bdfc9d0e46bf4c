package com.example.duia.olqbank.bean;

/**
 * A daily exercise paper of the class, with how many took part today (doNum).
 */
public class EveryPraticeCallWarFirst {

    private int doNum;

    public int getDoNum() {
        return doNum;
    }
}
