package com.example.duia.olqbank.view.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

/** One wheel of a picker: a list of values turned to one selected value. */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    /** The divider lines' look (colour and alpha). */
    public static class LineConfig {
        private int color;
        private int alpha;

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }
}
