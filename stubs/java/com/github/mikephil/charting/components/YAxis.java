package com.github.mikephil.charting.components;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** The axis of the values (a radar chart's rings, a line chart's left or right). */
public class YAxis extends AxisBase {

    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }

    protected float spaceTop = 10f;
    protected boolean drawZeroLine;
    protected boolean inverted;

    /** Room above the greatest value when no maximum is set, in % of the values' range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public float getSpaceTop() { return spaceTop; }
    /** A solid line at zero, over the grid lines. */
    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    /** The greatest values at the bottom. */
    public void setInverted(boolean enabled) { inverted = enabled; }
    public boolean isInverted() { return inverted; }
}
