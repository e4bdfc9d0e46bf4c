/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the chat's plain text view.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {
    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
