package com.evdanix.living_sdk.living.http;

/** A request already sent in this minute (its URL with parameters, and the minute). */
public class MyHttpCache {
    private int id;
    private String url;
    private String connectTime;
}
