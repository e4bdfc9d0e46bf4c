package com.example.duia.olqbank.bean;

/** A server's plain answer: state 0 is success, stateInfo the message. */
public class OnlineHttpBean {

    private int state;
    private String stateInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }
}
