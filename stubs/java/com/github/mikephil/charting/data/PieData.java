package com.github.mikephil.charting.data;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A pie chart's one data set. */
public class PieData extends ChartData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
    @Override public int getDataSetCount() { return 1; }

    /** The sum of the slices' values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : dataSet.getValues()) {
            sum += e.getY();
        }
        return sum;
    }
}
