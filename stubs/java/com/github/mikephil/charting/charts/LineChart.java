/*
 * Draws the line chart on the left axis' scale; no legend or description is drawn here, while
 * MPAndroidChart draws both by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/* Stand-in for MPAndroidChart 3.0 (not served): see Chart.java. */
/**
 * A line chart: the entries of each data set at their x and y, joined by a line and marked with
 * circles, their values written above them, over the left axis' grid lines (and zero line), with
 * the x axis' labels below or above. An axis' range is its minimum and maximum where set, else the
 * data's with the axis' spaces. Zoom and touch are not rebuilt.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis only gives the range of sets that depend on it; its labels, grid and line are
     * never drawn, though MPAndroidChart draws them by default.
     */
    private final YAxis axisRight = new YAxis();
    private int gridBackgroundColor;
    private boolean pinchZoom;
    private float extraBottomOffset;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    /** Room under the chart, in dp. */
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    /** Tells the chart its data changed: it is drawn again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, float cx, float cy, float radius) {
        float density = getResources().getDisplayMetrics().density;
        float labelSpace = Math.max(xAxis.getTextSize(), axisLeft.getTextSize()) * density * 1.5f;
        float left = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? labelSpace * 2 : labelSpace / 2;
        float top = labelSpace;
        float right = getWidth() - labelSpace / 2;
        float bottom = getHeight() - labelSpace - extraBottomOffset * density;
        float[] xRange = range(xAxis, true);
        float[] yRange = range(axisLeft, false);

        paint.setPathEffect(null);
        if (axisLeft.isEnabled()) {
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                // Labels are spaced evenly over the range whatever the force flag, e.g. range 0 to
                // 10 with 6 labels gives 0, 2, 4, 6, 8, 10; MPAndroidChart rounds the step unless
                // the count is forced.
                float value = yRange[0] + (yRange[1] - yRange[0]) * i / Math.max(1, axisLeft.getLabelCount() - 1);
                float y = y(value, yRange, top, bottom);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    line(canvas, left, y, right, y, axisLeft.getGridColor(), 1f, axisLeft.getGridDash());
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    text(canvas, axisLeft.getFormattedLabel(value), left - labelSpace, y, axisLeft.getTextColor(), axisLeft.getTextSize() * density, Paint.Align.CENTER);
                }
            }
            if (axisLeft.isDrawZeroLineEnabled() && yRange[0] <= 0 && yRange[1] >= 0) {
                line(canvas, left, y(0, yRange, top, bottom), right, y(0, yRange, top, bottom), axisLeft.getGridColor(), 1f, null);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                line(canvas, left, top, left, bottom, axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth(), null);
            }
        }
        if (xAxis.isEnabled()) {
            boolean atBottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
            float labelsY = atBottom ? bottom + labelSpace : top - labelSpace / 3;
            if (xAxis.isDrawAxisLineEnabled()) {
                line(canvas, left, atBottom ? bottom : top, right, atBottom ? bottom : top, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth(), null);
            }
            for (int i = 0; i < xAxis.getLabelCount(); i++) {
                float value = xRange[0] + (xRange[1] - xRange[0]) * i / Math.max(1, xAxis.getLabelCount() - 1);
                float x = x(value, xRange, left, right);
                if (xAxis.isDrawGridLinesEnabled()) {
                    line(canvas, x, top, x, bottom, xAxis.getGridColor(), 1f, xAxis.getGridDash());
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    Paint.Align align = Paint.Align.CENTER;
                    if (xAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                        align = Paint.Align.LEFT;
                    } else if (xAxis.isAvoidFirstLastClippingEnabled() && i == xAxis.getLabelCount() - 1) {
                        align = Paint.Align.RIGHT;
                    }
                    text(canvas, xAxis.getFormattedLabel(value), x, labelsY, xAxis.getTextColor(), xAxis.getTextSize() * density, align);
                }
            }
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            float[] setRange = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? range(axisRight, false) : yRange;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = x(entry.getX(), xRange, left, right);
                float y = y(entry.getY(), setRange, top, bottom);
                if (i > 0) {
                    Entry previous = set.getEntryForIndex(i - 1);
                    line(canvas, x(previous.getX(), xRange, left, right), y(previous.getY(), setRange, top, bottom), x, y,
                            set.getColor(0), set.getLineWidth() * density, null);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                // Circles are filled solid; MPAndroidChart by default draws a hole in each.
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
                if (data.isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
                    // The formatter gets null as its view port handler, where MPAndroidChart
                    // passes the chart's.
                    String label = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(entry.getY(), entry, s, null) : String.valueOf(entry.getY());
                    text(canvas, label, x, y - set.getCircleRadius() * density * 2, data.getValueTextColor(), data.getValueTextSize() * density, Paint.Align.CENTER);
                }
            }
        }
    }

    /** An axis' least and greatest values: as set, else the data's with the axis' spaces. */
    private float[] range(com.github.mikephil.charting.components.AxisBase axis, boolean alongX) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = alongX ? set.getEntryForIndex(i).getX() : set.getEntryForIndex(i).getY();
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        float span = max - min;
        if (axis instanceof YAxis) {
            max += span * ((YAxis) axis).getSpaceTop() / 100f;
        } else {
            min -= axis.getSpaceMin();
            max += axis.getSpaceMax();
        }
        if (!Float.isNaN(axis.getAxisMinimum())) {
            min = axis.getAxisMinimum();
        }
        if (!Float.isNaN(axis.getAxisMaximum())) {
            max = axis.getAxisMaximum();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private float x(float value, float[] range, float left, float right) {
        return left + (right - left) * (value - range[0]) / (range[1] - range[0]);
    }

    private float y(float value, float[] range, float top, float bottom) {
        float share = (value - range[0]) / (range[1] - range[0]);
        // The left axis' inversion is used for every set, also those on the right axis;
        // MPAndroidChart uses each set's own axis.
        return axisLeft.isInverted() ? top + (bottom - top) * share : bottom - (bottom - top) * share;
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    private void text(Canvas canvas, String text, float x, float y, int color, float size, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }
}
