/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.http;

/**
 * A running request, which can be cancelled: its callback is then not told.
 */
public class HttpHandler<T> {

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
