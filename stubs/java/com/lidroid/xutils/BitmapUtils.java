/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils;

import android.content.Context;

/**
 * The image loader; this app only creates one and pauses it while a list flings.
 */
public class BitmapUtils {

    private boolean paused;

    public BitmapUtils(Context context) {
    }

    public void pauseTasks() {
        paused = true;
    }

    public void resumeTasks() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
