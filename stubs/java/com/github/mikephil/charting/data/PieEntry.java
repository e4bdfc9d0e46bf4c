package com.github.mikephil.charting.data;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A slice's value with its label. */
public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value) {
        super(value);
    }

    public void setLabel(String label) { this.label = label; }
    public String getLabel() { return label; }
    public float getValue() { return getY(); }
}
