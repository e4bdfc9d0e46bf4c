/*
 * Lists the second-level exam points under one parent exam point as pages in a swipeable pager,
 * with an overall progress line. onCreate builds the views, loads the points for the parent id
 * from the intent, sets the adapter, then registers a receiver for the CurrentItem broadcast,
 * which onDestroy unregisters. The receiver and onResume both call notifyDataSetChanged so pages
 * redraw from current data, and the receiver also jumps to the page of the point whose id arrives
 * in the intent.
 */
package com.example.duia.olqbank.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.OlqbankSecondTestingAdapter;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.view.MyPageTransformer;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class OlqbankSecondTestingActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager olqbank_vp_secondtesting;
    private LinearLayout olqbank_ll_container;
    private Context mContext = this;
    private TextView olqbank_tv_progress;
    private TextView olqbank_answer_bar_title;
    private SimpleDraweeView olqbank_answer_bar_back;
    private SimpleDraweeView olqbank_answer_right_bar;
    public int parent_id;
    /**
     * Points for parent_id in pager order; the receiver maps a broadcast id to its index in this
     * list.
     */
    public ArrayList<Exampoint> exampoints;
    // Refreshes the pager and moves to the exam point sent in the broadcast
    private BroadcastReceiver currentItemReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0; if no point has the sent id, i stays 0 and the pager moves
            // to the first page.
            int current_id =intent.getIntExtra("current_testing",0);
            int i=0;
            for (int j = 0; j < exampoints.size(); j++) {
                if (exampoints.get(j).getId() == current_id) {
                    i=j;
                    break;
                }
            }
            // Notified before moving so the target page is rebuilt from current data.
            olqbank_vp_secondtesting.getAdapter().notifyDataSetChanged();
            olqbank_vp_secondtesting.setCurrentItem(i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView binds the fields initData writes to, and the receiver reads
        // exampoints, which initData loads.
        initView();
        initData();
        registerReceiver();
    }
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.duia.olqbank.intent.CurrentItem");
        registerReceiver(currentItemReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving it registered would leak the receiver
        // past the activity.
        unregisterReceiver(currentItemReceiver);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // parent_id and exampoints are set during onCreate, so they are ready by the first resume;
        // notifying the adapter lets pages redraw with data changed while the activity was paused.
        initProgress(parent_id);
        olqbank_vp_secondtesting.getAdapter().notifyDataSetChanged();
        super.onResume();
    }
    public void initProgress(int parent_id) {

        // The numerator is SecondExampointDao's count for the parent and the denominator is the
        // loaded list size; a count of 4 with 9 points shows 4/9.
        int secondExampointNumByParentid = new SecondExampointDao(mContext).getSecondExampointNumByParentid(parent_id);
        olqbank_tv_progress.setText("学习进度" + "  " + secondExampointNumByParentid + "/" + exampoints.size());
    }

    private void initData() {
        // Falls back to a fixed id when the extra is absent.
        parent_id =getIntent().getIntExtra("exampoint_parent_id",3334);
        String first_name = getIntent().getStringExtra("first_exampoint_name");
        olqbank_answer_bar_title.setText(first_name);
        get_getExampointByParentid();
        // All three callbacks are empty, so this listener adds no behaviour.
        olqbank_vp_secondtesting.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Set after the points are loaded, since the adapter is built from exampoints.
        olqbank_vp_secondtesting.setAdapter(get_OlqbankSecondTestingAdapter());
    }

    public OlqbankSecondTestingAdapter get_OlqbankSecondTestingAdapter() {
        // mFineTf is not declared in this class, so it is inherited from BaseActivity.
        return new OlqbankSecondTestingAdapter(this, exampoints,
                mFineTf);
    }

    private void initView() {
        setContentView(R.layout.activity_olqbank_second_testing);
        olqbank_vp_secondtesting = (ViewPager) findViewById(R.id.olqbank_vp_secondtesting);
        olqbank_ll_container =(LinearLayout) findViewById(R.id.olqbank_ll_container);
        olqbank_tv_progress  =(TextView) findViewById(R.id.olqbank_tv_progress);
        olqbank_answer_bar_title =(TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_bar_back =(SimpleDraweeView) findViewById(R.id.olqbank_answer_bar_back);
        olqbank_answer_right_bar =(SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
        olqbank_answer_right_bar.setVisibility(View.GONE);
        olqbank_answer_bar_back.setOnClickListener(this);

        // Keeps three pages on each side alive so the transformer and the 5 dp margin can show
        // neighbours.
        olqbank_vp_secondtesting.setOffscreenPageLimit(3);
        olqbank_vp_secondtesting.setPageTransformer(true,new MyPageTransformer());
        olqbank_vp_secondtesting.setPageMargin(QbankUtils.dip2px(this,5));
        // Forward touches on the container to the pager so the side pages can be swiped too
        olqbank_ll_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View viewContainer, MotionEvent ev) {
                boolean flag = olqbank_vp_secondtesting.dispatchTouchEvent(ev);
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.olqbank_answer_bar_back) {
            finish();
        }
    }

    public int getCurrentPagerIdx() {
        return olqbank_vp_secondtesting.getCurrentItem();
    }
    public void get_getExampointByParentid() {
        ExampointDao pointDao = new ExampointDao(mContext);
        // Only replaces the field; the adapter built earlier keeps whatever list it was given.
        exampoints = (ArrayList<Exampoint>) pointDao.getExampointByParentid(parent_id);
    }
}
