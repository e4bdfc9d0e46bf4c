/*
 * Draws a grey ring, a green arc over progress/100 of it from the top, and the formatted text;
 * maximum and arc colour are fixed here, unlike dinuscxj's settable ones.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for dinuscxj's CircleProgressBar (not served): a ring filled to the progress (of 100)
 * with the progress as text in the middle, formatted by the text pattern.
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;
    private int progressBackgroundColor = Color.LTGRAY;
    private String pattern = "%d%%";

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressTextFormatPattern(String pattern) {
        this.pattern = pattern;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        invalidate();
    }

    /** The text the ring shows. */
    public String getProgressText() {
        return String.format(pattern, progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x3c, 0xb3, 0x71));
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(stroke * 3);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getProgressText(), getWidth() / 2f, getHeight() / 2f + stroke, paint);
    }
}
