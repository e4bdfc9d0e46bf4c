/*
 * A bottom popup lets the user pick a target score from a list and stores the pick as an int in
 * shared preferences, under a key the caller supplies. The constructor finds the views and then
 * calls refreshData, which reads the stored score (default 0) and builds a fresh adapter marking
 * that score as selected. The complete button runs saveData and then dismiss, while the close icon
 * only dismisses. dismiss always resets the adapter to mDefaultScore, so a pick made without
 * pressing complete is dropped and the next showing starts from the stored value.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.adapter.TargetScoreAdapter;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.SharePreUtil;

public class TargetScorePop extends PopupWindow {

    public Context mContext;
    /**
     * Last score read from or written to preferences; dismiss restores the adapter to this value.
     */
    public int mDefaultScore = 0;
    private TextView titleTv;
    private TextView subjectTv;
    private ListView targetLv;
    private String mSharePreKey = "1145771451718";
    private TargetScoreAdapter mTargetScoreAdapter;

    public TargetScorePop(Context context, String title, String subjectName, String sharePreKey, int... score) {
        super(context);
        this.mContext = context;
        View view = View.inflate(context, R.layout.olqbank_pop_target_score, null);
        titleTv = (TextView) view.findViewById(R.id.pop_target_score_tv_title);
        subjectTv = (TextView) view.findViewById(R.id.pop_target_score_tv_subject_name);
        TextView completeTv = (TextView) view.findViewById(R.id.pop_set_exam_date_tv_complete);
        ImageView closeIv = (ImageView) view.findViewById(R.id.pop_set_exam_date_iv_close);
        targetLv = (ListView) view.findViewById(R.id.pop_target_score_lv_score);
        mSharePreKey = sharePreKey;
        // Must run after the findViewById calls above, since refreshData writes to targetLv,
        // titleTv and subjectTv.
        refreshData(title, subjectName, sharePreKey, score);
        completeTv.setOnClickListener(new View.OnClickListener() {//完成
            @Override
            public void onClick(View v) {
                // Saving first updates mDefaultScore, so the reset in dismiss keeps the new pick
                // rather than the old one.
                saveData();
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹窗的宽
        // Fixed height of 413 dp, converted to pixels for the current screen density.
        this.setHeight(DensityUtil.dip2px(context, 413));// 设置弹窗的高
        this.setFocusable(true);// 设置弹窗内可点击
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupAnimation);// 设置弹窗动画
        // Translucent black background, with alpha 0xb0 out of 0xff.
        ColorDrawable dw = new ColorDrawable(0xb0000000);// 设置弹窗的背景颜色
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Can be called again to point the same popup at another key and score list, because it
     * replaces the adapter each time.
     */
    public void refreshData(String title, String subjectName, String sharePreKey, int... score) {
        mSharePreKey = sharePreKey;
        mDefaultScore = SharePreUtil.getIntData(mContext, mSharePreKey, 0);
        mTargetScoreAdapter = new TargetScoreAdapter(score, mContext, mDefaultScore);
        targetLv.setAdapter(mTargetScoreAdapter);
        titleTv.setText(title);
        subjectTv.setText(subjectName);
    }

    public void saveData() {
        mDefaultScore = mTargetScoreAdapter.getSelectedScore();
        SharePreUtil.saveIntData(mContext, mSharePreKey, mDefaultScore);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes any selection made since the last save by restoring the stored score.
        mTargetScoreAdapter.setSelectedScore(mDefaultScore);
    }

}
