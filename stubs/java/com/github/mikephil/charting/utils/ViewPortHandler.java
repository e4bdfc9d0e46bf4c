package com.github.mikephil.charting.utils;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** The area a chart draws its content in. */
public class ViewPortHandler {
}
