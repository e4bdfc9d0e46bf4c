package com.evdanix.qbank.bean.answer;

import java.util.ArrayList;
import java.util.List;

/** A section of a paper (Gson): its kind of question, how it is marked, and its questions. */
public class TitleTypeEntity {

    public String typeName;
    public String tiJudge;
    public List<TitleEntity> titles = new ArrayList<>();

    public List<TitleEntity> getTitles() {
        return titles;
    }

    public void setTitles(List<TitleEntity> titles) {
        this.titles = titles;
    }
}
