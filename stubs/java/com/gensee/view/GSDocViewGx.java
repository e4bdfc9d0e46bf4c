/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the view that shows the
 * current document page (here its title on a white page).
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GSDocViewGx extends TextView {
    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** Shows a page of a document. */
    public void showPage(String title) {
        setText(title);
    }

    public void showAdaptViewHeight() {
        requestLayout();
    }

    public void showAdaptViewWidth() {
        requestLayout();
    }
}
