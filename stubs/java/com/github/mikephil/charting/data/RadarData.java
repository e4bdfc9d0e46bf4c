package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** A radar chart's data sets, drawn in order (the later over the earlier). */
public class RadarData extends ChartData {

    private final List<IRadarDataSet> dataSets;

    public RadarData(List<IRadarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public IRadarDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
    @Override public int getDataSetCount() { return dataSets.size(); }

    /** The most entries of any data set: the number of spokes. */
    public int getMaxEntryCount() {
        int max = 0;
        for (IRadarDataSet set : dataSets) {
            max = Math.max(max, set.getEntryCount());
        }
        return max;
    }
}
