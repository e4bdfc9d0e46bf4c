/*
 * Fills the view from the bottom up to progress out of 100 in the lower colour, with a thin band
 * in the upper colour at the surface. The colour fields are public and read at each draw, so a
 * change shows at the next redraw.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The report's water level: filled from the bottom to the progress (of 100) in the wave colours.
 */
public class WaveSView extends View {

    public int aboveWaveColor = Color.rgb(0x3c, 0xb3, 0x71);
    public int blowWaveColor = Color.rgb(0x3c, 0xb3, 0x71);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WaveSView(Context context) {
        super(context);
    }

    public WaveSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Progress is held between 0 and 100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With height 200 and progress 40, the surface lies at 200·60/100 = 120.
        float top = getHeight() * (100 - progress) / 100f;
        paint.setColor(blowWaveColor);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        paint.setColor(aboveWaveColor);
        // The band is a twentieth of the height deep, and it is cut at the bottom edge, so at
        // progress 0 it draws nothing.
        canvas.drawRect(0, top, getWidth(), Math.min(getHeight(), top + getHeight() / 20f), paint);
    }
}
