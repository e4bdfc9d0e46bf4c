package com.example.duia.olqbank.bean;

/**
 * The data of the answer to a verification-code request; the app reads only the answer's state.
 */
public class VercodeResInfo {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
