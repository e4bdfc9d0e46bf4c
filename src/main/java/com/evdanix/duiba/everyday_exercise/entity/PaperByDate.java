package com.evdanix.duiba.everyday_exercise.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The paper of a day with its questions (titles) and the user's answers (upas).
 */
public class PaperByDate implements Serializable {

    private Paper paper;
    private List<Question> titles;
    private List<UserResultInfo> upas;

    public Paper getPaper() {
        return paper;
    }

    public List<Question> getTitles() {
        return titles;
    }

    public List<UserResultInfo> getUpas() {
        return upas;
    }
}
