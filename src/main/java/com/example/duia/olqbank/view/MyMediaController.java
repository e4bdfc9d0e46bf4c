/*
 * Video controls built on the platform MediaController from a context alone, adding nothing else.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.widget.MediaController;

/**
 * The analysis video's controls.
 */
public class MyMediaController extends MediaController {

    public MyMediaController(Context context) {
        super(context);
    }
}
