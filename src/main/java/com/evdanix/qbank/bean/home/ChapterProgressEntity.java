package com.evdanix.qbank.bean.home;

/**
 * The user's progress in a subject's chapter or exam-point practice (home/progress): questions
 * done of the questions there are.
 */
public class ChapterProgressEntity {

    public int doneCount;
    public int totalCount;
}
