package com.github.mikephil.charting.data;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** One value of a data set. */
public class Entry {

    private float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
