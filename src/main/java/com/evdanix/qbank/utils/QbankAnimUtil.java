package com.evdanix.qbank.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** The slides of the question bank's bars: in from below their place, and out to below it. */
public class QbankAnimUtil {

    private static final long DURATION = 300;

    public static Animation showFromBottom() {
        return slide(1f, 0f);
    }

    public static Animation hideToBottom() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
