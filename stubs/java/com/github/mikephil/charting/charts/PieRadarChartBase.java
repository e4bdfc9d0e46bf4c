package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

/* Stand-in for MPAndroidChart 3.0 (not served): see Chart.java. */
/** A round chart: where its first entry starts (degrees, clockwise from 3 o'clock). */
public abstract class PieRadarChartBase<T extends ChartData> extends Chart<T> {

    protected float rotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) { rotationAngle = (angle % 360 + 360) % 360; }
    public float getRotationAngle() { return rotationAngle; }
    public void setRotationEnabled(boolean enabled) { }
}
