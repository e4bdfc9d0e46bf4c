/*
 * Chapter-practice page of the paper-based wrong-answer record. It supplies the chapter papers
 * from getChapterPaperId and the adapter type "chapter", and leaves loading and display to
 * ErrorJLPaperPager.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;

import com.example.duia.olqbank.db.UserTitleWrong_Dao;

import java.util.List;

/** The wrong-answer record of the chapter practice. */
public class ErrorJLMiddlePager extends ErrorJLPaperPager {

    public ErrorJLMiddlePager(Context context) {
        super(context);
    }

    @Override
    protected List<Integer> paperIds(UserTitleWrong_Dao dao) {
        return dao.getChapterPaperId();
    }

    @Override
    protected String type() {
        return "chapter";
    }
}
