package com.github.mikephil.charting.components;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** The axis of the values (a radar chart's rings). */
public class YAxis extends AxisBase {
}
