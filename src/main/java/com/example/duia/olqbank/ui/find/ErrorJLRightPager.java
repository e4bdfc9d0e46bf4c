/*
 * Real and mock paper page of the paper-based wrong-answer record. It supplies the papers from
 * getTopicPaperId and the adapter type "topic", and leaves the rest to ErrorJLPaperPager.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;

import com.example.duia.olqbank.db.UserTitleWrong_Dao;

import java.util.List;

/** The wrong-answer record of the real and mock papers. */
public class ErrorJLRightPager extends ErrorJLPaperPager {

    public ErrorJLRightPager(Context context) {
        super(context);
    }

    @Override
    protected List<Integer> paperIds(UserTitleWrong_Dao dao) {
        return dao.getTopicPaperId();
    }

    @Override
    protected String type() {
        return "topic";
    }
}
