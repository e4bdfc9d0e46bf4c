/*
 * Draws spokes, rings and each set's polygon; the y axis' labels are not drawn, unlike
 * MPAndroidChart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/* Stand-in for MPAndroidChart 3.0 (not served): see Chart.java. */
/**
 * A radar: one spoke per entry, labelled by the x axis; rings for the y axis' labels; each data
 * set's values as a polygon between the y axis' minimum and maximum.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private float webLineWidth = 1.5f;
    private float webLineWidthInner = 0.75f;
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getYAxis() { return yAxis; }
    public void setWebColor(int color) { webColor = color; }
    public void setWebColorInner(int color) { webColorInner = color; }
    public void setWebLineWidth(float width) { webLineWidth = width; }
    public void setWebLineWidthInner(float width) { webLineWidthInner = width; }
    public void setWebAlpha(int alpha) { webAlpha = alpha; }

    /**
     * With no minimum or maximum set the scale is fixed at 0 to 100, whereas MPAndroidChart takes
     * the range from the data.
     */
    private float min() { return Float.isNaN(yAxis.getAxisMinimum()) ? 0 : yAxis.getAxisMinimum(); }
    private float max() { return Float.isNaN(yAxis.getAxisMaximum()) ? 100 : yAxis.getAxisMaximum(); }

    @Override
    protected void drawData(Canvas canvas, float cx, float cy, float radius) {
        int spokes = data.getMaxEntryCount();
        if (spokes == 0) {
            return;
        }
        float step = 360f / spokes;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidth);
        for (int i = 0; i < spokes; i++) {
            double a = Math.toRadians(rotationAngle + i * step);
            canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), paint);
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(xAxis.getTextSize() * getResources().getDisplayMetrics().density);
                // Spoke labels take the web's colour and alpha, not the x axis' text colour as in
                // MPAndroidChart.
                canvas.drawText(xAxis.getFormattedLabel(i), cx + radius * 1.1f * (float) Math.cos(a), cy + radius * 1.1f * (float) Math.sin(a), paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        // setColor resets the alpha, so the rings lose webAlpha, which MPAndroidChart applies to
        // them too.
        paint.setColor(webColorInner);
        paint.setStrokeWidth(webLineWidthInner);
        for (int ring = 1; ring < yAxis.getLabelCount(); ring++) {
            canvas.drawPath(polygon(cx, cy, radius * ring / (yAxis.getLabelCount() - 1), spokes, null), paint);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IRadarDataSet set = data.getDataSetByIndex(s);
            Path path = polygon(cx, cy, radius, spokes, set);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            if (set.getLineWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor(0));
                paint.setStrokeWidth(set.getLineWidth());
                canvas.drawPath(path, paint);
            }
        }
    }

    /** The polygon of a data set's values (or of the full radius when there is no set). */
    private Path polygon(float cx, float cy, float radius, int spokes, IRadarDataSet set) {
        Path path = new Path();
        float step = 360f / spokes;
        for (int i = 0; i < spokes; i++) {
            float r = radius;
            if (set != null) {
                float v = i < set.getEntryCount() ? set.getEntryForIndex(i).getY() : min();
                r = radius * (Math.max(min(), Math.min(max(), v)) - min()) / (max() - min());
            }
            double a = Math.toRadians(rotationAngle + i * step);
            float x = cx + r * (float) Math.cos(a);
            float y = cy + r * (float) Math.sin(a);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
