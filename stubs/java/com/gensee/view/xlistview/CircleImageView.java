/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a round picture (here drawn
 * as given).
 */
package com.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
