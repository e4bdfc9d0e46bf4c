/*
 * Report screen shown after a paper is submitted. A two-page ViewPager holds OlqbankReportFragment
 * and OlqbankReportListFragment, two dot images mark the current page, and a title-bar button
 * retakes the paper. onCreate creates the skin manager, binds views through view and setView, then
 * logs an analytics event labelled by the "title_type" extra. The retake button logs another
 * event, maps title_type to a plain type, reopens OlqbankAnswerActivity with the same paperid and
 * finishes this screen. The launching intent therefore needs both the paperid and title_type
 * extras.
 */
package com.example.duia.olqbank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.ui.fragment.OlqbankReportFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankReportListFragment;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OlqbankChapterReportActivity extends BaseActivity {
    public PagerAdapter PagerAdapter;
    //报告页
    public ViewPager viewpager;
    //标题
    public TextView title;
    //再次测试按钮
    public TextView againTest;
    //回退按钮
    public SimpleDraweeView back;
    //清单按钮
    public SimpleDraweeView selctlist;
    //分享按钮
    public SimpleDraweeView share;
    //页面指示圆点
    public SimpleDraweeView selectLeft,selectRight;
    public SkinSettingManager mSkinSettingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter_report);
        // Created before view() because the page listener set up in setView reads its skin type.
        mSkinSettingManager = new SkinSettingManager(OlqbankChapterReportActivity.this);
        view();
        String type = getIntent().getStringExtra("title_type");
        // Only "chapter" and "topic" log a submission event; any other type, such as the
        // xiaomiewrong ones, logs nothing here.
        if("chapter".equals(type)){
            MobclickAgent.onEvent(OlqbankChapterReportActivity.this, "交卷","章节");
        }else if("topic".equals(type)){
            MobclickAgent.onEvent(OlqbankChapterReportActivity.this, "交卷","真题");
        }
    }

    //绑定view
    public void view() {
        viewpager = (ViewPager) findViewById(R.id.paper_reportviewpager);
        title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        back = (SimpleDraweeView) findViewById(R.id.olqbank_answer_bar_back);
        selctlist = (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
        share = (SimpleDraweeView) findViewById(R.id.olqbank_share_right_bar);
        againTest=(TextView)findViewById(R.id.tv_right_bar);
        selectLeft= (SimpleDraweeView) findViewById(R.id.report_one);
        selectRight= (SimpleDraweeView) findViewById(R.id.report_two);
        // The share button has a listener, but its click returns at once; selctlist gets no
        // listener.
        share.setOnClickListener(onclick);
        back.setOnClickListener(onclick);
        againTest.setOnClickListener(onclick);
        setView();
    }

    //数据绑定到view
    public void setView() {

        title.setText(R.string.report);
        againTest.setText(R.string.exam_again);
        selctlist.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
        PagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(PagerAdapter);
        // onPageScrolled fires repeatedly during a drag, with position set to the leftmost visible
        // page, so the dots follow that page. The current page's dot gets rdian2, or rdian2_night
        // when the skin type is non-zero, and the other dot gets rdian1. Both branches show the
        // retake button and hide share, which setView had made visible.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    selectRight.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian1));
                    if(mSkinSettingManager.getSkinType()==0){
                        selectLeft.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian2));
                    }else{
                        selectLeft.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian2_night));
                    }
                    againTest.setVisibility(View.VISIBLE);
                    share.setVisibility(View.GONE);
                } else if (position==1){
                    selectLeft.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian1));
                    if(mSkinSettingManager.getSkinType()==0){
                        selectRight.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian2));
                    }else{
                        selectRight.setImageURI(FrescoUtil.getUriByRes(R.drawable.rdian2_night));
                    }
                    share.setVisibility(View.GONE);
                    againTest.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.olqbank_share_right_bar) {
                return;
            }
            if (v.getId() == R.id.tv_right_bar) {
                // Analytics map: sku holds the version's sku name, and total joins that name with
                // the event type.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("type", "重新模考");
                map.put("sku", String.valueOf(Cache.getVersion().getSkuName()));
                map.put("total", Cache.getVersion().getSkuName()+" + 重新模考");
                MobclickAgent.onEvent(OlqbankChapterReportActivity.this, "tiku_report_score", map);
                // The title_type that opened the report is mapped through get_typeNew and passed
                // on, so a report opened with a xiaomiewrong type retakes as plain "chapter" or
                // "topic".
                String type=getIntent().getStringExtra("title_type");
                String typeNew= get_typeNew(type);
                jump_OlqbankAnswerActivity(typeNew);
                finish();
            } else if (v.getId() == R.id.olqbank_answer_bar_back) {
                finish();
            }
        }
    };

    /**
     * Maps "chapter_xiaomiewrong" to "chapter" and "topic_xiaomiewrong" to "topic". Any other
     * value is read again from the intent and returned. type must be non-null because equals is
     * called on it.
     */
    public String get_typeNew(String type){
        String typeNew="";
        //将chapter_xiaomiewrong和topic_xiaomiewrong转为chapter和topic
        if (type.equals("chapter_xiaomiewrong")) {
            typeNew = "chapter";
        } else if (type.equals("topic_xiaomiewrong")) {
            typeNew = "topic";
        } else {
            typeNew = getIntent().getStringExtra("title_type");
        }
        return typeNew;
    }

    public void jump_OlqbankAnswerActivity(String typeNew){
        // paperid falls back to 0 when the launching intent does not have it.
        startActivity(new Intent(OlqbankChapterReportActivity.this, OlqbankAnswerActivity.class)
                .putExtra("paperid", getIntent().getIntExtra("paperid", 0))
                .putExtra("title_type", typeNew));
    }
    public void data() {
    }

    //只有report（解析）和reportlist（清单）
    public  Fragment getfragment(int i) {
        // Index 0 gives the report and 1 gives the list; any other index also gets a report
        // fragment.
        Fragment ff = new OlqbankReportFragment();
        if (i == 0) {
            ff = new OlqbankReportFragment();
        } else if (i == 1) {
            ff = new OlqbankReportListFragment();
        }
        return ff;
    }

    //ViewPager适配器
    public class PagerAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragmentSparseArray;
        FragmentManager fragmentManager;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int i) {
            return getfragment(i);
        }
        @Override
        public int getCount() {
            // The count is fixed at two pages, matching the two indicator dots.
            return 2;
        }
    }

}
