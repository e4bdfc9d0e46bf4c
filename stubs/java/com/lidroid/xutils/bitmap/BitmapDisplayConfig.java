/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * How the loader decodes an image: its pixel format and largest size.
 */
public class BitmapDisplayConfig {

    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapSize bitmapMaxSize;

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }
}
