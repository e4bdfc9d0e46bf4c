package com.example.duia.olqbank.bean;

/**
 * One key and value of a signed request.
 */
public class Param {

    private final String key;
    private final Object value;

    public Param(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
