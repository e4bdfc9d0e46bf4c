/*
 * Draws a ring filled clockwise from the top to value/maxValue (max 100 by default), with the
 * value or its percentage as text in the middle. Each setter redraws at once, and setValueAnimated
 * steps the value through setValue so the ring and text move together.
 */
package com.example.duia.olqbank.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled to value/max, with the value (or the percentage) as text in its middle. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100;
    private float value;
    private boolean showPCT = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setShowPCT(boolean showPCT) {
        this.showPCT = showPCT;
        invalidate();
    }

    /**
     * Runs from the current value to the target, and each frame goes through setValue, so each
     * step is redrawn.
     */
    public void setValueAnimated(float to, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(value, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is a tenth of the smaller side thick, and the oval is inset by that much so the
        // stroke stays inside the view: a 200×200 view gives a 20 px stroke on an oval from 20 to
        // 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33FFFFFF);
        // A faint full ring (white at low alpha) is the track behind the filled part.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // -90 starts at the top; 30 of a max of 120 sweeps 360·30/120 = 90 degrees, a quarter.
        canvas.drawArc(oval, -90, 360 * value / maxValue, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        // With showPCT on, 30 of 120 reads "25%"; with it off, the value itself is rounded, so
        // 29.6 reads "30".
        String text = showPCT ? Math.round(100 * value / maxValue) + "%" : String.valueOf(Math.round(value));
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
