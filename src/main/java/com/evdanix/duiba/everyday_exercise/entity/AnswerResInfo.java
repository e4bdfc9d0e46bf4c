package com.evdanix.duiba.everyday_exercise.entity;

/**
 * A paper by its id: as PaperByDate, plus the user's result (up), null before they submit.
 */
public class AnswerResInfo extends PaperByDate {

    private UserResult up;

    public UserResult getUp() {
        return up;
    }
}
