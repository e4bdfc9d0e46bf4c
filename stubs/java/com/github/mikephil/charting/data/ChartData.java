package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A chart's data: its data sets and how their values are written. */
public abstract class ChartData {

    protected float valueTextSize = 9f;
    protected int valueTextColor;
    protected boolean drawValues = true;
    protected IValueFormatter valueFormatter;

    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public float getValueTextSize() { return valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }

    public abstract int getDataSetCount();

    /** The data's bounds are worked out each time it is drawn: there is nothing to recalculate. */
    public void notifyDataChanged() { }
}
