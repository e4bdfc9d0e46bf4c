package com.example.duia.olqbank.bean;

/**
 * The question bank's servers answer in the same shape as the online-config server: state 0 is
 * success, stateInfo the message, resInfo the data.
 */
public class BaseModle<T> extends com.evdanix.onlineconfig.retrofit.BaseModle<T> {
}
