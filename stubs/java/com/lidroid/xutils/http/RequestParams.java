/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.http;

/**
 * Parameters of a request; the app sends none with its downloads.
 */
public class RequestParams {
}
