package com.evdanix.qbank.bean.answer;

import java.util.ArrayList;

/**
 * A page of a set's questions: the set's question count and the questions loaded so far.
 */
public class WrongTopicNewsetEntity {

    private int titleCount;
    private ArrayList<TitleEntity> titles;

    public WrongTopicNewsetEntity(int titleCount, ArrayList<TitleEntity> titles) {
        this.titleCount = titleCount;
        this.titles = titles;
    }

    public int getTitleCount() {
        return titleCount;
    }

    public ArrayList<TitleEntity> getTitles() {
        return titles;
    }
}
