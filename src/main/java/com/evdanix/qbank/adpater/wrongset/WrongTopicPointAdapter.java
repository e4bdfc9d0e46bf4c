/*
 * Second level of the exam-point tree. Rows look like the first level's but have no checkbox,
 * since level() is 2, and taps go to the listener's second-level callbacks.
 */
package com.evdanix.qbank.adpater.wrongset;

import com.evdanix.qbank.bean.points.TestingPointsEntity;

import java.util.ArrayList;

import listener.WrongTopicListener;

/** A question set's exam points, second level (see WrongTopicAdapter). */
public class WrongTopicPointAdapter extends WrongTopicAdapter {

    public WrongTopicPointAdapter(ArrayList<TestingPointsEntity> points, WrongTopicListener listener, int mode,
                                  SelectionListener selectionListener) {
        super(points, listener, mode, selectionListener);
    }

    @Override
    protected int level() {
        return 2;
    }

    @Override
    protected void onPointClick(int position) {
        listener.onSecondLevelClick(position, points, this);
    }

    @Override
    protected void onQuestionClick(long pointId) {
        listener.onPointQuestionClick(pointId);
    }

    /**
     * Children of a second-level point get the third-level adapter, which then serves every level
     * below it.
     */
    @Override
    protected WrongTopicAdapter subAdapter(ArrayList<TestingPointsEntity> children) {
        return new WrongTopicItemAdapter(children, listener, mode, selectionListener);
    }
}
