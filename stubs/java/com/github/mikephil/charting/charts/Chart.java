package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/**
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, served only by JitPack): the
 * members the question bank's pie and radar charts call. A chart keeps its data and settings and
 * draws the data (slices, or the web and each set's polygon), or its no-data text without data;
 * animations, touch and highlights are not rebuilt.
 */
public abstract class Chart<T extends ChartData> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;
    private Typeface noDataTypeface;
    private boolean touchEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }
    public Description getDescription() { return description; }
    public void setDescription(Description d) { description.setText(d.getText()); description.setEnabled(d.isEnabled()); }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setNoDataTextTypeface(Typeface tf) { noDataTypeface = tf; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDrawMarkers(boolean enabled) { }

    /** Animations are not rebuilt: the chart shows its final state at once. */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    /** Highlights are not rebuilt; null clears them. */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTypeface(noDataTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * 0.8f);
    }

    protected abstract void drawData(Canvas canvas, float cx, float cy, float radius);
}
