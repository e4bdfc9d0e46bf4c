package com.evdanix.duiba.everyday_exercise.entity;

import java.io.Serializable;

/**
 * The user's score of a paper; userResult is null before they submit.
 */
public class UserScore implements Serializable {

    private UserResult userResult;

    public UserResult getUserResult() {
        return userResult;
    }
}
