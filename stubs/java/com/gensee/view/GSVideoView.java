/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the view the video is drawn
 * in. No video is decoded here: it stays a plain dark area.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
