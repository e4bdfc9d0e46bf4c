package com.example.duia.olqbank.bean;

/**
 * The forum's reply to a posted question: its state and message.
 */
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
