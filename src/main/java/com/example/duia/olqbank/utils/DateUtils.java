package com.example.duia.olqbank.utils;

import java.util.Calendar;
import java.util.Date;

/** Date arithmetic. */
public class DateUtils {

    /** Whole calendar days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(Date from, Date to) {
        return (int) ((dayStart(to) - dayStart(from)) / (24L * 60 * 60 * 1000));
    }

    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
    }
}
