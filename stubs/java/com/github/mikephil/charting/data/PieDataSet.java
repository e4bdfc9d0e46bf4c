package com.github.mikephil.charting.data;

import java.util.List;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A pie's slices, with the gap between them and how far a selected one moves out. */
public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) { sliceSpace = space; }
    public float getSliceSpace() { return sliceSpace; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
}
