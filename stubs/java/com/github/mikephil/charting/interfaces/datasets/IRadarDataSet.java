package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A radar chart's data set: its values around the spokes, its outline and fill. */
public interface IRadarDataSet {
    int getEntryCount();
    RadarEntry getEntryForIndex(int index);
    int getColor(int index);
    int getFillColor();
    int getFillAlpha();
    boolean isDrawFilledEnabled();
    float getLineWidth();
}
