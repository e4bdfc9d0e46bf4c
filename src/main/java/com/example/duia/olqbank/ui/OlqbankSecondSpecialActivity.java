/*
 * Shows the second-level practice sections under one first-level section as pages in a swipeable
 * pager, and tracks how far the user has answered each. onCreate reads the parent id and name from
 * the intent, builds the layout, then loads the sections and hands them to the pager adapter.
 * onResume recomputes the overall progress and refreshes the answered count and button text on the
 * visible page, so the figures are current whenever the screen comes back.
 */
package com.example.duia.olqbank.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.OlqbankSecondSpecialAdapter;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.view.MyPageTransformer;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class OlqbankSecondSpecialActivity extends BaseActivity implements View.OnClickListener{

    @ViewById
    SimpleDraweeView olqbank_answer_bar_back;
    @ViewById
    TextView olqbank_answer_bar_title;
    @ViewById
    SimpleDraweeView olqbank_answer_right_bar;
    @ViewById
    TextView olqbank_tv_progress;
    @ViewById
    ViewPager olqbank_vp_secondspecial;
    public Context mContext = this;
    public int special1Id;
    public String special1Name;
    public SpecialPracticeInfoDao practiceInfoDao;
    /**
     * Sections loaded for special1Id; list order matches pager positions, which onResume and
     * initProgress index into.
     */
    public ArrayList<SpecialPracticeInfo> special2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0 as the parent id.
        special1Id = getIntent().getIntExtra("special1_id",0);
        special1Name = getIntent().getStringExtra("special1_name");
        practiceInfoDao = new SpecialPracticeInfoDao(this);
        // initView must run first, since it sets the layout that binds the pager initData gives
        // its adapter.
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        initProgress();
        // Finds the visible page by a tag equal to its position; if no view carries that tag, only
        // the overall progress is refreshed.
        View view = olqbank_vp_secondspecial.findViewWithTag(olqbank_vp_secondspecial.getCurrentItem());
        if (view!=null) {
            TextView olqbank_tv_completeness = (TextView)view.findViewById(R.id.olqbank_tv_completeness);
            TextView olqbank_tv_start_exercise = (TextView)view.findViewById(R.id.olqbank_tv_start_exercise);

            UserPaperAnswer_Dao dao =new UserPaperAnswer_Dao(mContext);
            List<UserPaperAnswer> userPaperAnswers = dao.getAnswerBySecondSpecial(special2.get(olqbank_vp_secondspecial.getCurrentItem()).getId());
            int i =0;
            if (userPaperAnswers !=null) {
                i =userPaperAnswers.size();
            }
            // For 7 stored answers against a title_num of 10 this shows 7/10; a null answer list
            // counts as 0.
            olqbank_tv_completeness.setText("完成情况:  "+i+"/"+special2.get(olqbank_vp_secondspecial.getCurrentItem()).getTitle_num());
            // Once answers reach or exceed the section's question count, the button shows
            // anew_exercise, otherwise random_exercise; at 10 of 10 it switches.
            if (userPaperAnswers != null && userPaperAnswers.size() >= special2.get(olqbank_vp_secondspecial.getCurrentItem()).getTitle_num()) {
                olqbank_tv_start_exercise.setText(R.string.anew_exercise);
            } else {
                olqbank_tv_start_exercise.setText(R.string.random_exercise);
            }
        }
        super.onResume();
    }

    /**
     * Counts sections whose stored answers cover all their questions, querying once per section;
     * with 5 sections of which 2 are finished, the label ends in 2/5.
     */
    public void initProgress() {
        int num =0;
        for (SpecialPracticeInfo practiceInfo : special2) {
            UserPaperAnswer_Dao dao =new UserPaperAnswer_Dao(mContext);
            List<UserPaperAnswer> userPaperAnswers = dao.getAnswerBySecondSpecial(practiceInfo.getId());
            if (userPaperAnswers != null && userPaperAnswers.size() >= practiceInfo.getTitle_num()) {
                num++;
            }
        }
        olqbank_tv_progress.setText("学习进度" + "  " + num + "/" + special2.size());
    }
    private void initView() {

        setContentView(R.layout.activity_olqbank_second_special);
        olqbank_answer_right_bar.setVisibility(View.GONE);
        olqbank_answer_bar_back.setOnClickListener(this);
        olqbank_answer_bar_title.setText(special1Name);
        // Keeps three pages on each side alive so neighbouring pages stay built while the
        // transformer and margin show them.
        olqbank_vp_secondspecial.setOffscreenPageLimit(3);
        olqbank_vp_secondspecial.setPageTransformer(true,new MyPageTransformer());
        // The 5 dp gap is converted to pixels for the screen density.
        olqbank_vp_secondspecial.setPageMargin(QbankUtils.dip2px(this,5));
    }
    public int getCurrentPagerIdx() {
        return olqbank_vp_secondspecial.getCurrentItem();
    }

    private void initData() {
        // The cast requires getSecondSpecialById to return an ArrayList, or a ClassCastException
        // is thrown.
        special2 = (ArrayList<SpecialPracticeInfo>) practiceInfoDao.getSecondSpecialById(special1Id);
        olqbank_vp_secondspecial.setAdapter(new OlqbankSecondSpecialAdapter(OlqbankSecondSpecialActivity.this,special2));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.olqbank_answer_bar_back) {
            finish();
        }
    }
}
