package com.github.mikephil.charting.components;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** The axis along the entries (a radar chart's spokes). */
public class XAxis extends AxisBase {
}
