package com.evdanix.qbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The answer screen's guide over its pages, shown on a first paper; a tap closes it (the screen
 * listens). setViewModel(kind) shows that guide: 1 how to move between questions.
 */
public class QbankAnswerGuideView extends FrameLayout {

    private final TextView text;

    public QbankAnswerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xB3000000);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setViewModel(int kind) {
        text.setText(kind == 1 ? "左右滑动切换题目\n点击答题卡查看全部题目" : "");
    }
}
