/*
 * Fill colour starts at 0, not MPAndroidChart's rgb(140, 234, 255); setLineWidth skips the
 * library's 0.2–10 clamp and dp-to-pixel conversion.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** Values around a radar chart's spokes, drawn as an outline, filled or not. */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {

    private int fillColor;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private float lineWidth = 2.5f;
    private boolean highlightCircle;
    private boolean highlightIndicators = true;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) { fillColor = color; }
    @Override public int getFillColor() { return fillColor; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    @Override public int getFillAlpha() { return fillAlpha; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setLineWidth(float width) { lineWidth = width; }
    @Override public float getLineWidth() { return lineWidth; }
    public void setDrawHighlightCircleEnabled(boolean enabled) { highlightCircle = enabled; }
    public void setDrawHighlightIndicators(boolean enabled) { highlightIndicators = enabled; }
}
