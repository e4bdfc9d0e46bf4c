package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A line chart's data sets, drawn in order, with how their values are written. */
public class LineData extends ChartData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public LineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
    @Override public int getDataSetCount() { return dataSets.size(); }
}
