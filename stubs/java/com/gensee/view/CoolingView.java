/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a gift button that greys
 * while it cools down.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CoolingView extends View {
    public CoolingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoolingViewBackGround(Drawable background) {
        setBackground(background);
    }
}
