/*
 * Transparent popup with no enter animation that reminds the user of a live class, passed in as a
 * serialized LiveBean. It has one button that starts the live SDK and one that dismisses it.
 * @EActivity makes AndroidAnnotations generate a subclass that fills the @ViewById fields after
 * setContentView and then calls afterViews, so the fields can only be used from afterViews on.
 */
package com.example.duia.olqbank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.LiveBean;
import com.example.duia.olqbank.utils.LivingSDKUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class GoLivingWindowActivity extends BaseActivity {
    /**
     * Intent extra key under which callers put the LiveBean.
     */
    public static final String GO_LIVING_WINDOW_INFO = "GO_LIVING_WINDOW_INFO";
    @ViewById
    TextView gotostudy;
    @ViewById
    TextView relext;
    @ViewById
    TextView title;
    @ViewById
    TextView living_title;
    LiveBean mVedioList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background and overridePendingTransition(0, 0) make the window appear
        // over the previous screen without an animation.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_go_living_window);

    }

    @AfterViews
    void afterViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // With no intent or no LiveBean extra, the window closes at once. Otherwise
            // ZhiBoUtil.hasYuYue, checked for the live id, picks one of two heading and message
            // pairs, and both embed the bean's title.
            mVedioList = (LiveBean) intent.getSerializableExtra(GO_LIVING_WINDOW_INFO);
            if (mVedioList == null) {
                finish();
            } else {
                if (ZhiBoUtil.hasYuYue(mVedioList.getLiveId(), this)) {
                    living_title.setText("预约提醒");
                    title.setText("学习时间到了，您预约的【" + mVedioList.getTitle() + "】，正在直播中");
                } else {
                    living_title.setText("课程提醒");
                    title.setText(" 邀您参加【" + mVedioList.getTitle() + "】，免费提分，不看就亏啦！！！");
                }
            }
        }
        gotostudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same bean to LivingSDKUtils and closes the popup.
                LivingSDKUtils.startLivingSdk(GoLivingWindowActivity.this, mVedioList);
                finish();
            }
        });
        relext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
