package com.evdanix.qbank_transfer.bean;

/**
 * A sticky event (EventBus) for the question bank's home: type 1 the subject changed, 2 scroll to
 * the top, 3 the consultant setting changed.
 */
public class QbankHomePageStateChangeEventVo {

    public int type;

    public QbankHomePageStateChangeEventVo(int type) {
        this.type = type;
    }
}
