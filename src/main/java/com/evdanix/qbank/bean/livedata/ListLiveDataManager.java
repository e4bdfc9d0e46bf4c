package com.evdanix.qbank.bean.livedata;

import androidx.lifecycle.MutableLiveData;

import com.evdanix.qbank.bean.answer.WrongTopicNewsetEntity;

/**
 * The hand-over of a set's question list between a list page and the answer screen. A list page
 * resets it and observes mListLiveData; opening a question it sets mReceiver to 2 and posts the
 * questions loaded so far (with mPageNum, the last page loaded), which the answer screen takes
 * (setting mReceiver to 1 and change to false). A list posted while mReceiver is 1 goes back to the
 * list pages, which take its questions and page; change set to true asks them to reload from
 * page 1 when they show again.
 */
public class ListLiveDataManager {

    private static final ListLiveDataManager INSTANCE = new ListLiveDataManager();

    private final MutableLiveData<WrongTopicNewsetEntity> mListLiveData = new MutableLiveData<>();
    private int mReceiver;
    private int mPageNum = 1;
    public boolean change;

    public static ListLiveDataManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<WrongTopicNewsetEntity> getMListLiveData() {
        return mListLiveData;
    }

    public int getMReceiver() {
        return mReceiver;
    }

    public void setMReceiver(int receiver) {
        mReceiver = receiver;
    }

    public int getMPageNum() {
        return mPageNum;
    }

    public void setMPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public boolean isChange() {
        return change;
    }

    /** A new list: none held (null, which every observer passes over while mReceiver is 0), page 1. */
    public void resetData() {
        mReceiver = 0;
        mPageNum = 1;
        change = false;
        mListLiveData.setValue(null);
    }
}
