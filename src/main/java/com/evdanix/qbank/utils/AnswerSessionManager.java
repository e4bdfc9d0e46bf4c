package com.evdanix.qbank.utils;

/**
 * What an answer screen shares while it is open and lets go of when it closes: the timer, with
 * the screen's and its pages' listeners.
 */
public class AnswerSessionManager {

    private static final AnswerSessionManager INSTANCE = new AnswerSessionManager();

    public static AnswerSessionManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        QbankTimerManager.getInstance().stop();
    }
}
