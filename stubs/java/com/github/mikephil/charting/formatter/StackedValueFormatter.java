package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
/**
 * A value with that many decimals and a suffix ("85.0分"). For a stacked bar's entries it writes
 * the whole stack or each part (drawWholeStack); this chart has no stacked bars, so every entry's
 * value is written.
 */
public class StackedValueFormatter implements IValueFormatter {

    private final boolean drawWholeStack;
    private final String suffix;
    private final DecimalFormat format;

    public StackedValueFormatter(boolean drawWholeStack, String suffix, int decimals) {
        this.drawWholeStack = drawWholeStack;
        this.suffix = suffix;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + suffix;
    }
}
