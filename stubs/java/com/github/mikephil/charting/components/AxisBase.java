package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** An axis: its range, how many labels and how they read, its line and its grid lines. */
public abstract class AxisBase extends ComponentBase {

    protected boolean drawLabels = true;
    protected IAxisValueFormatter formatter;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float axisMinimum = Float.NaN;
    protected float axisMaximum = Float.NaN;
    protected float spaceMin;
    protected float spaceMax;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int gridColor = Color.GRAY;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected float[] gridDash;

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
    /** Room left below and above the data's least and greatest values when no minimum or maximum is set. */
    public void setSpaceMin(float space) { spaceMin = space; }
    public void setSpaceMax(float space) { spaceMax = space; }
    public float getSpaceMin() { return spaceMin; }
    public float getSpaceMax() { return spaceMax; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    /** Grid lines drawn dashed: lineLength on, spaceLength off, starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[]{lineLength, spaceLength, phase}; }
    /** The dash of the grid lines (on, off, phase), or null for solid ones. */
    public float[] getGridDash() { return gridDash; }

    /** The label of a value: the formatter's, else the value itself. */
    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
