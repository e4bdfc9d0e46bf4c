package com.evdanix.duiba.everyday_exercise.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The exercise calendar (Calendar.db): a row a day (time yyyyMMdd) and group, with ifDoit 1 when
 * that day's paper was submitted and 2 when it was opened.
 */
public class HositoryDB extends SQLiteOpenHelper {

    public HositoryDB(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists Calendar(_id integer primary key autoincrement, time text, ifDoit integer, groupId text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
