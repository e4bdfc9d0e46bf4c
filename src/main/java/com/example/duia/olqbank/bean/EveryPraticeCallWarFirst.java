package com.example.duia.olqbank.bean;

/**
 * A daily exercise paper (the exercise module's entity), with how many took part today (doNum).
 */
public class EveryPraticeCallWarFirst extends com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst {

    private int doNum;

    public int getDoNum() {
        return doNum;
    }
}
