/*
 * Keeps the selected year, month and day, starting at today, and a range end that defaults to the
 * last day of 2099. makeCenterView builds three NumberPicker-based wheels, each optionally
 * followed by its label view. A change on any wheel reads all three values back and runs update.
 * update clamps the date into the allowed range and resets each wheel's bounds and value. The
 * getters return strings, with month and day padded to two digits.
 */
package com.example.duia.olqbank.view.wheelview.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.example.duia.olqbank.view.wheelview.widget.WheelView;

import java.util.Calendar;

/** Year, month and day wheels, from today to the range's end. */
public class DatePicker extends WheelPicker {
    private int endYear = 2099, endMonth = 12, endDay = 31;
    private int year, month, day;
    /**
     * The label at index i is placed after wheel i; a null entry adds no label.
     */
    private View[] labelViews = new View[3];
    private WheelView yearView, monthView, dayView;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public void setLabelView(View afterYear, View afterMonth, View afterDay) {
        // Only takes effect if called before the content view is first made.
        labelViews = new View[]{afterYear, afterMonth, afterDay};
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
    }

    public void setTextColor(int focusColor, int normalColor) {
    }

    public void setTextSize(int sp) {
    }

    public void setOffset(int offset) {
    }

    public void setLineConfig(WheelView.LineConfig config) {
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The wheels exist only after makeCenterView. Before that the values are just stored, and
        // they are clamped when the view is built.
        if (yearView != null) {
            update();
        }
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        // Example: month 3 gives "03".
        return String.format("%02d", month);
    }

    public String getSelectedDay() {
        return String.format("%02d", day);
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearView = new WheelView(activity);
        monthView = new WheelView(activity);
        dayView = new WheelView(activity);
        WheelView[] wheels = {yearView, monthView, dayView};
        for (int i = 0; i < 3; i++) {
            layout.addView(wheels[i]);
            if (labelViews[i] != null) {
                layout.addView(labelViews[i]);
            }
        }
        // One listener serves all three wheels. It reads every wheel so that a changed year or
        // month can re-clamp the fields below it.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = yearView.getValue();
                month = monthView.getValue();
                day = dayView.getValue();
                update();
            }
        };
        for (WheelView w : wheels) {
            w.setOnValueChangedListener(listener);
        }
        update();
        return layout;
    }

    private void update() {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // The range starts at the earlier of this year and the selected year. A preselected past
        // year (two years ago, say) keeps startYear there, and its months then start at 1.
        int startYear = Math.min(nowYear, year);
        year = Math.max(startYear, Math.min(year, endYear));
        int lastMonth = year == endYear ? endMonth : 12;
        int firstMonth = year == nowYear ? nowMonth : 1;
        // Months start at the current month only in the current year. If today is in month 5 and
        // month 2 is selected this year, month becomes 5.
        month = Math.max(firstMonth, Math.min(month, lastMonth));
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // c.set uses day 1 so a today's day of 31 cannot roll a 30-day month into the next one.
        // getActualMaximum then gives that month's length, for example 29 for February in a leap
        // year. The end day caps it only in the range's last month.
        int lastDay = Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH),
                year == endYear && month == endMonth ? endDay : 31);
        // Days before today are excluded only in the current month of the current year.
        int firstDay = year == nowYear && month == nowMonth ? now.get(Calendar.DAY_OF_MONTH) : 1;
        day = Math.max(firstDay, Math.min(day, lastDay));
        set(yearView, startYear, endYear, year);
        set(monthView, firstMonth, lastMonth, month);
        set(dayView, firstDay, lastDay, day);
    }

    /**
     * The value is set last, after the range it has to fall in.
     */
    private static void set(WheelView wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }
}
