package com.evdanix.living_sdk.living.basemodel;

/** The envelope of the class player's server answers: state 0 is success. */
public class BaseModle<T> extends com.evdanix.onlineconfig.retrofit.BaseModle<T> {
}
