/*
 * Runs a three-step setup wizard of post choice, target scores and exam date, one fragment per
 * ViewPager page. Paging is turned off in initView, so pages change only through setCurrentItem
 * calls in onClick. Each step's button checks its fragment before moving on. The page listener
 * redraws the step indicator and button visibility. The last step either opens the home and test
 * screens together or shows a toast. Skip goes straight home, and back needs two presses within 2
 * seconds to finish.
 */
package com.example.duia.olqbank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.fragment.OlqbankSelectPostFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankSetExamDateFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankTargetScoreFragment;
import com.example.duia.olqbank.view.ControlScrollViewPager;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 获取个人信息的Activity
 */
@EActivity
public class OlqbankGWYInformationAcquisitionActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Step indicator icons; each pageNUIChange method sets them to done, selected or unselected.
     */
    @ViewById
    ImageView olqbank_info_step1;
    @ViewById
    ImageView olqbank_info_step2;
    @ViewById
    ImageView olqbank_info_step3;

    /**
     * Connector lines between the step icons; color1 marks a finished segment and color2 an
     * unfinished one.
     */
    @ViewById
    View olqbank_info_stepline1;
    @ViewById
    View olqbank_info_stepline2;

    @ViewById
    ControlScrollViewPager olqbank_info_vp;

    @ViewById
    TextView olqbank_info_begin_test_btn;
    @ViewById
    TextView olqbank_info_skip;

    @ViewById
    ImageView olqbank_info_next_center_iv;//选择职位的下一步按钮

    @ViewById
    ImageView olqbank_info_previous_iv;//上一步按钮
    @ViewById
    ImageView olqbank_info_next_iv;//下一步按钮

    /**
     * These start as the instances made in initData, but instantiateItem swaps in whichever
     * fragment the FragmentManager actually returns.
     */
    OlqbankSelectPostFragment mStep1SelectPost;
    OlqbankTargetScoreFragment mStep2TargetScore;
    OlqbankSetExamDateFragment mStep3SetExamDate;

    /**
     * List order is the page index: 0 post, 1 score, 2 exam date; getItem and getCount both read
     * it.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Overwritten on each press of the centre next button, even when the fragment returns an empty
     * value.
     */
    private String mSelectedPost = "";//用于接收选择的职位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwy_information_acquisition);
        // initData must run first, because the adapter created in initView reads the fragments
        // list for getCount and getItem.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mStep1SelectPost = new OlqbankSelectPostFragment();
        mStep2TargetScore = new OlqbankTargetScoreFragment();
        mStep3SetExamDate = new OlqbankSetExamDateFragment();
        fragments.add(mStep1SelectPost);
        fragments.add(mStep2TargetScore);
        fragments.add(mStep3SetExamDate);
    }

    private void initView() {
        // The page listener is only registered later in initListener, so page 0's indicator state
        // is set directly here.
        page0UIChange();
        // Both next buttons start disabled; the public setters below are what re-enable them.
        setNextEnabled(false);
        setCenterNextEnabled(false);
        olqbank_info_vp.setPagingEnabled(false);
        olqbank_info_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, FragmentPagerAdapter can return a fragment it already holds
                // instead of calling getItem. Storing the returned instance keeps onClick calling
                // methods on the fragments actually attached.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, f);
                if (position == 0) {
                    mStep1SelectPost = (OlqbankSelectPostFragment) f;
                } else if (position == 1) {
                    mStep2TargetScore = (OlqbankTargetScoreFragment) f;
                } else if (position == 2) {
                    mStep3SetExamDate = (OlqbankSetExamDateFragment) f;
                }
                return f;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    private void initListener() {
        olqbank_info_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        olqbank_info_next_center_iv.setOnClickListener(this);
        olqbank_info_previous_iv.setOnClickListener(this);
        olqbank_info_next_iv.setOnClickListener(this);
        olqbank_info_begin_test_btn.setOnClickListener(this);
        olqbank_info_skip.setOnClickListener(this);
    }

    /**
     * 改变UI显示
     */
    private void pageSelected(int position){
        // Positions other than 0–2 leave the UI unchanged.
        if(position==0){
            page0UIChange();
        }else if(position==1){
            page1UIChange();
        }else if(position==2){
            page2UIChange();
        }
    }

    /**
     * Page 0 shows only the centre next button; previous, side next and begin test are hidden.
     */
    private void page0UIChange(){
        olqbank_info_step1.setImageResource(R.drawable.olqbank_step1_selected);
        olqbank_info_step2.setImageResource(R.drawable.olqbank_step2_unselect);
        olqbank_info_step3.setImageResource(R.drawable.olqbank_step3_unselect);
        olqbank_info_stepline1.setBackgroundResource(R.color.olqbank_new_color2);
        olqbank_info_stepline2.setBackgroundResource(R.color.olqbank_new_color2);
        olqbank_info_next_center_iv.setVisibility(View.VISIBLE);
        olqbank_info_previous_iv.setVisibility(View.GONE);
        olqbank_info_next_iv.setVisibility(View.GONE);
        olqbank_info_begin_test_btn.setVisibility(View.GONE);
    }
    /**
     * Page 1 marks step 1 done and colors the first connector, showing previous and next side by
     * side.
     */
    private void page1UIChange(){
        olqbank_info_step1.setImageResource(R.drawable.olqbank_step_ok);
        olqbank_info_step2.setImageResource(R.drawable.olqbank_step2_selected);
        olqbank_info_step3.setImageResource(R.drawable.olqbank_step3_unselect);
        olqbank_info_stepline1.setBackgroundResource(R.color.olqbank_new_color1);
        olqbank_info_stepline2.setBackgroundResource(R.color.olqbank_new_color2);
        olqbank_info_next_center_iv.setVisibility(View.GONE);
        olqbank_info_previous_iv.setVisibility(View.VISIBLE);
        olqbank_info_next_iv.setVisibility(View.VISIBLE);
        olqbank_info_begin_test_btn.setVisibility(View.GONE);
    }
    /**
     * Page 2 marks both earlier steps done and leaves only the begin test button visible.
     */
    private void page2UIChange(){
        olqbank_info_step1.setImageResource(R.drawable.olqbank_step_ok);
        olqbank_info_step2.setImageResource(R.drawable.olqbank_step_ok);
        olqbank_info_step3.setImageResource(R.drawable.olqbank_step3_selected);
        olqbank_info_stepline1.setBackgroundResource(R.color.olqbank_new_color1);
        olqbank_info_stepline2.setBackgroundResource(R.color.olqbank_new_color1);
        olqbank_info_next_center_iv.setVisibility(View.GONE);
        olqbank_info_previous_iv.setVisibility(View.GONE);
        olqbank_info_next_iv.setVisibility(View.GONE);
        olqbank_info_begin_test_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 设置中间下一步按钮的可点击性
     */
    public void setCenterNextEnabled(boolean enabled) {
        olqbank_info_next_center_iv.setEnabled(enabled);
    }
    public void setNextEnabled(boolean enabled) {
        olqbank_info_next_iv.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.olqbank_info_next_center_iv) {//第一页的下一步按钮
            // An empty selection leaves the pager on page 0 with no message.
            mSelectedPost = mStep1SelectPost.getSelectedPost();
            if(!TextUtils.isEmpty(mSelectedPost)){
                olqbank_info_vp.setCurrentItem(1);
            }
        } else if (id == R.id.olqbank_info_previous_iv) {//上一步按钮
            olqbank_info_vp.setCurrentItem(0);
        } else if (id == R.id.olqbank_info_next_iv) {//下一步按钮
            // Both scores must be non-zero; a zero in either keeps the user on step 2 and nothing
            // is saved.
            int xingceScore = mStep2TargetScore.getXingceScore();
            int shenlunScore = mStep2TargetScore.getShenlunScore();
            if(xingceScore!=0&&shenlunScore!=0){
                //保存目标分数
                mStep2TargetScore.saveTargerScore();
                olqbank_info_vp.setCurrentItem(2);
            }
        } else if (id == R.id.olqbank_info_begin_test_btn) {
            // The result of saveExamDate alone decides between starting the test and showing the
            // toast.
            boolean b = mStep3SetExamDate.saveExamDate();
            if(b){
                //开始测试
                startTestActivity();
            }else{
                //考试时间早于当前时间，不能开始考试，只能返回
                showToast(getString(R.string.exam_time_before));
            }
        } else if (id == R.id.olqbank_info_skip) {
            //跳过填写，进入首页
            startHomeActivity();
        }
    }

    /**
     * 获取用户选择的职位
     */
    public String getSelectedPost() {
        return mSelectedPost;
    }

    /**
     * Time of the last back press that showed the quit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    long exitTime = 0;

    @Override
    public void onBackPressed() {
        long currtTime = System.currentTimeMillis();
        // Example: a press at t=10000 shows the toast and sets exitTime to 10000. A press at 11500
        // (gap 1500) finishes. A press at 12500 (gap 2500) shows the toast again and resets
        // exitTime.
        if((currtTime-exitTime)>2000) {
            Toast.makeText(this, R.string.app_quit, Toast.LENGTH_SHORT).show();
            exitTime = currtTime;
        }else {
            finish();
        }
    }

    /**
     * 开始测试
     */
    public void startTestActivity(){
        Intent homeIntent = new Intent(this,OlqbankHomeActivity_.class).putExtra("open_drawer",true);
        Intent testIntent = new Intent(this,OlqbankAbilityTestActivity_.class).putExtra("TEST_REPORT_HAS_COUNT",false);
        Intent[] intentes = new Intent[]{homeIntent,testIntent};
        // startActivities places home below the test screen, so leaving the test lands on home
        // with open_drawer set.
        startActivities(intentes);
        // The wizard is removed from the back stack in both the start-test and skip paths.
        finish();
    }

    /**
     * 跳过
     */
    public void startHomeActivity(){
        Intent homeIntent = new Intent(this,OlqbankHomeActivity_.class).putExtra("open_drawer",true);
        startActivity(homeIntent);
        finish();
    }


}
