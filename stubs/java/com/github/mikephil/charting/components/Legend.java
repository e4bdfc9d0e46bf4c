/*
 * setPosition only stores its value here, whereas MPAndroidChart 3.0 also sets the alignments,
 * orientation and inside flag from it; LegendPosition also has just three of the library's
 * positions.
 */
package com.github.mikephil.charting.components;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** The key of a chart's data sets or slices: where it stands and how its entries look. */
public class Legend extends ComponentBase {

    public enum LegendPosition { RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_CENTER }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }

    LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    LegendForm form = LegendForm.SQUARE;
    float formSize = 8f;
    float xEntrySpace = 6f;
    float yEntrySpace;
    boolean drawInside;
    boolean wordWrap;

    public void setPosition(LegendPosition p) { position = p; }
    public LegendPosition getPosition() { return position; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }
    public void setOrientation(LegendOrientation o) { orientation = o; }
    public void setDirection(LegendDirection d) { direction = d; }
    public void setForm(LegendForm f) { form = f; }
    public void setFormSize(float size) { formSize = size; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public void setDrawInside(boolean inside) { drawInside = inside; }
    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
}
