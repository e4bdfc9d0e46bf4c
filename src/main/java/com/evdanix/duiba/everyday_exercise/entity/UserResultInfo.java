package com.evdanix.duiba.everyday_exercise.entity;

import java.io.Serializable;

/**
 * The user's submitted answer to one question (titleId).
 */
public class UserResultInfo implements Serializable {

    private int titleId;
    private String answer;

    public int getTitleId() {
        return titleId;
    }

    public String getAnswer() {
        return answer;
    }
}
