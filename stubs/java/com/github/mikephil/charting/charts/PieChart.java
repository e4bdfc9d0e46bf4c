/*
 * Draws only the slices and the hole; MPAndroidChart by default also draws values, entry labels
 * and a transparent circle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/* Stand-in for MPAndroidChart 3.0 (not served): see Chart.java. */
/** A pie: each slice's share of the sum, in turn from the rotation angle, with a hole. */
public class PieChart extends PieRadarChartBase<PieData> {

    private final RectF box = new RectF();
    private boolean drawHole = true;
    private float holeRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { }
    public void setDrawSliceText(boolean enabled) { }
    public void setDrawCenterText(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setTransparentCircleRadius(float percent) { }

    /** The angle (degrees) each slice takes. */
    public float[] getDrawAngles() {
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float[] angles = new float[set.getEntryCount()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = sum == 0 ? 0 : set.getEntryForIndex(i).getY() / sum * 360f;
        }
        return angles;
    }

    @Override
    protected void drawData(Canvas canvas, float cx, float cy, float radius) {
        box.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float start = rotationAngle;
        float[] angles = getDrawAngles();
        for (int i = 0; i < angles.length; i++) {
            paint.setColor(data.getDataSet().getColor(i));
            // Slice space is taken off as degrees here, where MPAndroidChart reads it in dp.
            canvas.drawArc(box, start, angles[i] - data.getDataSet().getSliceSpace(), true, paint);
            start += angles[i];
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }
}
