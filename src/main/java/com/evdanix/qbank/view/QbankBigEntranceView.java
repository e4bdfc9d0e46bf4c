package com.evdanix.qbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.home.ChapterProgressEntity;
import com.evdanix.qbank.bean.home.HomeDescribeEntity;

/**
 * A big entrance of the home (the chapter or the exam-point practice): the module's name, a VIP
 * tag when it is for members only, its description and the user's progress in it.
 */
public class QbankBigEntranceView extends FrameLayout {

    private final TextView name;
    private final TextView vip;
    private final TextView describe;
    private final TextView progress;
    private boolean alone;

    public QbankBigEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.nqbank_view_big_entrance, this, true);
        name = findViewById(R.id.qbank_big_entrance_name);
        vip = findViewById(R.id.qbank_big_entrance_vip);
        describe = findViewById(R.id.qbank_big_entrance_describe);
        progress = findViewById(R.id.qbank_big_entrance_progress);
    }

    /**
     * alone: the entrance has the row to itself (its description shows; two side by side show only
     * their names and progress); isVip 2: for members only.
     */
    public void setData(boolean alone, int isVip, String modelName) {
        this.alone = alone;
        name.setText(modelName);
        vip.setVisibility(isVip == 2 ? VISIBLE : GONE);
        describe.setVisibility(alone && describe.length() > 0 ? VISIBLE : GONE);
    }

    /** The module's description, shown when its state is 200. */
    public void setDescribe(HomeDescribeEntity entity) {
        describe.setText(entity != null && entity.state == 200 ? entity.describe : "");
        describe.setVisibility(alone && describe.length() > 0 ? VISIBLE : GONE);
    }

    public void setProgress(ChapterProgressEntity entity) {
        progress.setText(entity == null ? "" : "已做 " + entity.doneCount + "/" + entity.totalCount + " 题");
        progress.setVisibility(entity == null ? View.GONE : View.VISIBLE);
    }
}
