/*
 * Helpers for the daily exercise: adding today to the exercise calendar table in Calendar.db,
 * formatting times as dates or mm:ss, sorting chars and stripping spaces. The calendar helper
 * opens its own database connection on each call and closes it before returning.
 */
package com.evdanix.duiba.everyday_exercise.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdanix.duiba.everyday_exercise.db.HositoryDB;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class KJBUtils {

    /** Puts today in the exercise calendar of the current group (ifDoit 0) when it is not there yet. */
    public static void addTodayCalendar(Context context) {
        // The day is kept as yyyyMMdd text in the device's default time zone, so the lookup and
        // the insert compare the same string.
        String today = formatDataToStr(System.currentTimeMillis(), "yyyyMMdd");
        String groupId = String.valueOf(com.evdanix.duiba.kjb_lib.util.KJBUtils.getGroupIdByKjbLib(context));
        SQLiteDatabase db = new HositoryDB(context, "Calendar.db").getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from Calendar where time=? and groupId=?", new String[]{today, groupId});
        // A row already there for this day and group is left as it is, so repeated calls keep one
        // row and never reset its ifDoit.
        if (cursor.getCount() == 0) {
            db.execSQL("insert into Calendar(time,ifDoit,groupId) values(?,0,?)", new Object[]{today, groupId});
        }
        cursor.close();
        db.close();
    }

    /**
     * A new SimpleDateFormat on each call, using the device's default locale and zone; the pattern
     * yyyyMMdd gives an eight-digit day.
     */
    public static String formatDataToStr(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** Seconds as "mm:ss", e.g. 125 gives "02:05". */
    public static String formatTimeToMinuteSecend(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Sorts a copy by char value and leaves the caller's array unchanged; {'c','a','b'} gives
     * {'a','b','c'}.
     */
    public static char[] sortStrByChar(char[] chars) {
        char[] sorted = chars.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static String sortCharByStr(char[] chars) {
        return new String(sortStrByChar(chars));
    }

    /**
     * Removes only the ASCII space, not tabs or other whitespace; null stays null.
     */
    public static String replaceSpaceCharacter(String str) {
        return str == null ? null : str.replace(" ", "");
    }
}
