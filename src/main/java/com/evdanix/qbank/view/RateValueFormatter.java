package com.evdanix.qbank.view;

import com.evdanix.qbank.utils.AccuracyFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The values of an accuracy curve: a rate in % as the pages write it ("85%", "66.7%"). */
public class RateValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return AccuracyFormatter.format(value) + "%";
    }
}
