package com.evdanix.qbank.bean;

/** The seconds a video question's player ran (sticky EventBus event the answer screen takes). */
public class QbankVideoTimerEvent {

    public long senconds;

    public QbankVideoTimerEvent(long senconds) {
        this.senconds = senconds;
    }
}
