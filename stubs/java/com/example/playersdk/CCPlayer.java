package com.example.playersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for the maker's player SDK view (not served, a video player, not rebuilt): Android's
 * VideoView, which has the calls the answer screen makes (path, start, seek, pause, stop,
 * listeners, controller).
 */
public class CCPlayer extends VideoView {

    public CCPlayer(Context context) {
        super(context);
    }

    public CCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
