package com.evdanix.onlineconfig.bean;

/**
 * One online parameter of the app, as appBack/getParamList lists it.
 */
public class ParamListBean {

    private String paramKey;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }
}
