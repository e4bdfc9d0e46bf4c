package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/** What every part of a chart has: shown or not, its text's size, colour and font, its offsets. */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;
    protected Typeface typeface;
    protected float xOffset;
    protected float yOffset;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public void setXOffset(float offset) { xOffset = offset; }
    public void setYOffset(float offset) { yOffset = offset; }
}
