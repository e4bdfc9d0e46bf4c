package com.evdanix.qbank.bean;

/**
 * The question the answer screen moved to (sticky EventBus event): a material question's page
 * turns its own pager to the sub-question of that id.
 */
public class CurrentTitleIdVo {

    public final long titleId;

    public CurrentTitleIdVo(long titleId) {
        this.titleId = titleId;
    }

    public long getTitleId() {
        return titleId;
    }
}
