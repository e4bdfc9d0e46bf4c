package com.github.mikephil.charting.data;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** One value of a data set, at its place on the x axis (a line chart's) or its index. */
public class Entry {

    private float x;
    private float y;

    public Entry(float y) {
        this.y = y;
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
