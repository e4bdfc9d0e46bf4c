/*
 * Hosts a two-page score prediction pager with a pair of indicator dots and a title bar that
 * closes the screen when tapped. onCreate looks up the views, sets the title, wires the close
 * click and only then builds the adapter, so both pages exist before onResume reloads them.
 * Selecting a page swaps which dot shows the highlighted circle and reloads that page's data.
 * openDialog_updata clears a per-subject preference flag, shows a full-screen popup and, if the
 * left button is tapped, writes a new difficulty into versionInfo.
 */
package com.example.duia.olqbank.ui.find;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OlqbankScroeYuCeActivity extends BaseActivity implements View.OnClickListener {

    private OlqbankScroeYuCeActivity mContext;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    private ViewPager viewpager_score;
    private SimpleDraweeView iv_left_pager, iv_right_pager;
    private RelativeLayout rl_all;


    /**
     * Holds exactly two pages, left at index 0 and right at index 1, so a ViewPager position maps
     * straight onto leftPager or rightPager in changePagerIndicator.
     */
    private List<QlqbankBasePager> lists;
    ScorePagerAdapter myPagerAdapter;

    ScoreYCLeftPager leftPager;
    ScoreYCRightPager rightPager;
    /**
     * Read once in onCreate from Cache.getVersion(); only the popup's left button in
     * openDialog_updata changes its difficulty code and name.
     */
    public VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_scroe_yu_ce);
        mContext = this;

        versionInfo = Cache.getVersion();
        // initView must run before the other init steps, because initData, initListener and
        // initPagerAdapter all use the views it looks up.
        initView();
        initData();
        initListener();
        initPagerAdapter();

    }

    private void initPagerAdapter() {
        lists = new ArrayList<>();

        leftPager = new ScoreYCLeftPager(mContext);
        rightPager = new ScoreYCRightPager(mContext);
        lists.add(leftPager);
        lists.add(rightPager);
        myPagerAdapter = new ScorePagerAdapter(lists);
        viewpager_score.setAdapter(myPagerAdapter);

        // Only onPageSelected does work; the scroll callbacks are left empty because the dots
        // change only once a page is settled.
        viewpager_score.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePagerIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void changePagerIndicator(int pager) {
        // Position 0 highlights the left dot and reloads the left page; any other position, which
        // with two pages can only be 1, highlights the right dot and reloads the right page.
        if (pager == 0) {
            iv_left_pager.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_find_main_circle));
            iv_right_pager.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_find_white_circle));
            leftPager.initData();
        } else {
            iv_left_pager.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_find_white_circle));
            iv_right_pager.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_find_main_circle));
            rightPager.initData();
        }
    }

    private void initView() {
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);

        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        viewpager_score = (ViewPager) findViewById(R.id.viewpager_score);
        iv_left_pager = (SimpleDraweeView) findViewById(R.id.iv_left_pager);
        iv_right_pager = (SimpleDraweeView) findViewById(R.id.iv_right_pager);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
    }

    private void initData() {
        olqbank_answer_bar_title.setText("分数预测");
        olqbank_answer_right_bar.setVisibility(View.GONE);
    }

    private void initListener() {
        title_bar_qb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_qb) {
            finish();
        }
    }

    public void openDialog_updata(final int state, final int subjectCode) {
        // State 1 and state 2 each clear a different flag keyed with the subject code, e.g.
        // subjectCode 5 with state 1 writes false under "tiaozhan_zhongji5"; any other state
        // writes nothing but still shows the popup.
        if (state == 1) {
            SharePreUtil.saveBooleanData(mContext, "tiaozhan_zhongji" + subjectCode, false);
        } else if (state == 2) {
            SharePreUtil.saveBooleanData(mContext, "tiaozhan_gaoji" + subjectCode, false);
        }
        final View popView = LayoutInflater.from(mContext)
                .inflate(R.layout.qbank_dialog_yuce02, null);


        TextView pop_left_tv = (TextView) popView
                .findViewById(R.id.pop_left_tv);
        TextView pop_right_tv = (TextView) popView
                .findViewById(R.id.pop_right_tv);


        // MATCH_PARENT in both directions makes the popup cover the whole window; it is anchored
        // to rl_all with gravity 0 and a zero offset.
        final PopupWindow popDialog = new PopupWindow(popView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popDialog.showAtLocation(rl_all, 0,
                0, 0);
        pop_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
                // State 1 sets difficulty code 2 and state 2 sets code 3, each with its matching
                // name and toast; other states only dismiss the popup.
                if (state == 1) {
                    versionInfo.setDifficultyCode(2);
                    versionInfo.setDifficultyName("达标级");
                    showToast("挑战成功,难度已切换为达标级！");

                } else if (state == 2) {
                    versionInfo.setDifficultyCode(3);
                    versionInfo.setDifficultyName("登峰级");
                    showToast("挑战成功,难度已切换为登峰级！");
                }

            }
        });
        pop_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both pages reload each time the activity comes back to the foreground; onCreate always
        // runs first, so leftPager and rightPager are already built.
        leftPager.initData();
        rightPager.initData();
    }
}
