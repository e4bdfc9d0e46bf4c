package com.evdanix.living_sdk.living.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The inner group of the small window (CustomGSPPT) that holds the second player view. */
public class CustomGSSmallGroup extends RelativeLayout {
    public CustomGSSmallGroup(Context context) {
        super(context);
    }

    public CustomGSSmallGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
