/*
 * Draws a dial of a percentage: a grey 270-degree track with an orange arc over value/100 of it,
 * and the value with "%" in the middle. All sizes follow the view's smaller side, so the dial
 * scales with its layout.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dial of a percentage (the report's correct rate): an arc to the value with the value in the
 * middle.
 */
public class DialProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int value;

    public DialProgress(Context context) {
        super(context);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side: a 240 px wide view gives 20 px, and the arc
        // is inset by that much.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // From 135 degrees over 270, the track leaves a 90-degree gap at the bottom.
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.rgb(0xff, 0x8a, 0x00));
        // The value is read as a percentage: 60 sweeps 270·60/100 = 162 degrees of the track.
        canvas.drawArc(arc, 135, 270f * value / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(stroke * 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is four strokes tall, and its baseline lies one stroke below the centre to
        // bring it near the middle.
        canvas.drawText(value + "%", getWidth() / 2f, getHeight() / 2f + stroke, paint);
    }
}
