package com.example.duia.olqbank.bean;

/**
 * The data of the answer to a phone-certification request: when the code was not sent, the SMS
 * service's code (160040: today's limit reached, -5: no more calls today) and its message.
 */
public class Mobile {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
