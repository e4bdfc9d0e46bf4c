package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** An axis: its range, how many labels and how they read. */
public abstract class AxisBase extends ComponentBase {

    protected boolean drawLabels = true;
    protected IAxisValueFormatter formatter;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float axisMinimum = Float.NaN;
    protected float axisMaximum = Float.NaN;

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }

    /** The label of a value: the formatter's, else the value itself. */
    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
