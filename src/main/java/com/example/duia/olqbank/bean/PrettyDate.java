package com.example.duia.olqbank.bean;

import android.content.Context;

import com.example.duia.olqbank.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A time as a chat shows it: the time of day when it is today, otherwise the date and time. */
public class PrettyDate {

    public static String getPresentDate(Context context, long time) {
        Date date = new Date(time);
        String pattern = DateUtils.daysBetween(date, new Date()) == 0 ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern).format(date);
    }
}
