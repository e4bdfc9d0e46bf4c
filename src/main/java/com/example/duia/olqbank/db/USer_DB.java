package com.example.duia.olqbank.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The user's own records (papers, answers, wrong and collected questions, diamonds, cached
 * messages) in olqbank_user.db; each table is made on its first use.
 */
public class USer_DB {

    public static DbUtils getDB(Context ctx) {
        return DbUtils.create(ctx, "olqbank_user.db");
    }
}
