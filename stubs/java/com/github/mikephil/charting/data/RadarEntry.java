package com.github.mikephil.charting.data;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A value on one spoke of a radar chart. */
public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(value);
    }

    public float getValue() { return getY(); }
}
