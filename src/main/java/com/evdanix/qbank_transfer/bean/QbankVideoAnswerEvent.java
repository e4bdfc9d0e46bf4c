package com.evdanix.qbank_transfer.bean;

/**
 * EventBus event of the video answers to the app hosting them: type 1 asks for the next lesson
 * (the report's "看下节课程"), type 2 tells that the answers or the report closed.
 */
public class QbankVideoAnswerEvent {

    private final int type;

    public QbankVideoAnswerEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
