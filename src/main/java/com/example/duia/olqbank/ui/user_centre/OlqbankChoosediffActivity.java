/*
 * Lets the user pick one of three question difficulty levels, stored as the difficulty code and
 * name of the VersionInfo returned by Cache.getVersion(). On open, it highlights the row that
 * matches the current code, and each tap on a row re-styles all three rows and writes the new code
 * and name. chooseJC, chooseDB and chooseDF share one pattern: a styling branch for skin type 0
 * and another for all other skin types, then hiding the other two check icons and setting the pair
 * 1, 2 or 3 with its name. An analytics event is recorded every time the screen is created.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class OlqbankChoosediffActivity extends BaseActivity implements View.OnClickListener {
    private OlqbankChoosediffActivity mContext;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    /**
     * These choose methods change this object directly; no other save step happens in this screen.
     */
    private VersionInfo versionInfo;
    private RelativeLayout rl_choose_jc;
    private RelativeLayout rl_choose_db;
    private RelativeLayout rl_choose_df;

    private TextView tv_jc;
    private TextView tv_db;
    private TextView tv_df;

    private SimpleDraweeView iv_check_jc;
    private SimpleDraweeView iv_check_db;
    private SimpleDraweeView iv_check_df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_choosediff);
        mContext = this;
        // Must be loaded before initData, which reads its difficulty code.
        versionInfo = Cache.getVersion();
        initView();
        initData();
        initListener();
        MobclickAgent.onEvent(mContext, "题目难度入口");
    }

    private void initView() {
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        rl_choose_jc = (RelativeLayout) findViewById(R.id.rl_choose_jc);
        rl_choose_db = (RelativeLayout) findViewById(R.id.rl_choose_db);
        rl_choose_df = (RelativeLayout) findViewById(R.id.rl_choose_df);
        tv_jc = (TextView) findViewById(R.id.tv_jc);
        tv_db = (TextView) findViewById(R.id.tv_db);
        tv_df = (TextView) findViewById(R.id.tv_df);

        iv_check_jc = (SimpleDraweeView) findViewById(R.id.iv_check_jc);
        iv_check_db = (SimpleDraweeView) findViewById(R.id.iv_check_db);
        iv_check_df = (SimpleDraweeView) findViewById(R.id.iv_check_df);
    }

    private void initData() {
        olqbank_answer_bar_title.setText("题目难度");
        olqbank_answer_right_bar.setVisibility(View.GONE);
        // Code 2 selects the second row and 3 the third; any other value, including 0 and 1,
        // selects the first row. chooseJC then writes 1, so a stored 0 becomes 1 as soon as the
        // screen opens.
        int difficultyCode = versionInfo.getDifficultyCode();
        if (difficultyCode == 2) {
            chooseDB();
        } else if (difficultyCode == 3) {
            chooseDF();
        } else {
            //1和0都设置成基础的颜色
            chooseJC();
        }
    }

    private void initListener() {
        title_bar_qb.setOnClickListener(this);
        rl_choose_jc.setOnClickListener(this);
        rl_choose_db.setOnClickListener(this);
        rl_choose_df.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Going back needs no extra save because every tap has already written the choice.
        if (id == R.id.title_bar_qb) {
            finish();
        } else if (id == R.id.rl_choose_jc) {
            chooseJC();
        } else if (id == R.id.rl_choose_db) {
            chooseDB();
        } else if (id == R.id.rl_choose_df) {
            chooseDF();
        }
    }


    private void chooseJC(){
        // Skin type 0: the chosen row gets qbank_main_color and white text, the other rows a white
        // background and menu text color. Any other skin: the chosen row gets item_check_diff, all
        // three labels the night text color, and the other rows the night title background.
        if (new SkinSettingManager(mContext).getSkinType() == 0) {
            iv_check_jc.setVisibility(View.VISIBLE);
            iv_check_jc.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_white));
            rl_choose_jc.setBackgroundResource(R.color.qbank_main_color);
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));

            rl_choose_db.setBackgroundColor(Color.WHITE);
            rl_choose_df.setBackgroundColor(Color.WHITE);
        } else {
            iv_check_jc.setVisibility(View.VISIBLE);
            iv_check_jc.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_night));
            rl_choose_jc.setBackgroundResource(R.color.item_check_diff);
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            rl_choose_db.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
            rl_choose_df.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
        }
        // The other icons are hidden whatever the skin, so exactly one check icon is visible after
        // each choice.
        iv_check_db.setVisibility(View.GONE);
        iv_check_df.setVisibility(View.GONE);
        // The pairs 1/基础级, 2/达标级 and 3/登峰级 must match the code mapping in initData.
        versionInfo.setDifficultyCode(1);
        versionInfo.setDifficultyName("基础级");
    }

    /**
     * Same steps as chooseJC, applied to the second row, with code 2.
     */
    private void chooseDB(){
        if (new SkinSettingManager(mContext).getSkinType() == 0) {
            iv_check_db.setVisibility(View.VISIBLE);
            iv_check_db.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_white));
            rl_choose_db.setBackgroundResource(R.color.qbank_main_color);
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));

            rl_choose_jc.setBackgroundColor(Color.WHITE);
            rl_choose_df.setBackgroundColor(Color.WHITE);
        } else {
            iv_check_db.setVisibility(View.VISIBLE);
            iv_check_db.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_night));
            rl_choose_db.setBackgroundResource(R.color.item_check_diff);
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            rl_choose_jc.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
            rl_choose_df.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
        }
        iv_check_jc.setVisibility(View.GONE);
        iv_check_df.setVisibility(View.GONE);
        versionInfo.setDifficultyCode(2);
        versionInfo.setDifficultyName("达标级");
    }

    /**
     * Same steps as chooseJC, applied to the third row, with code 3.
     */
    private void chooseDF(){
        if (new SkinSettingManager(mContext).getSkinType() == 0) {
            iv_check_df.setVisibility(View.VISIBLE);
            iv_check_df.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_white));
            rl_choose_df.setBackgroundResource(R.color.qbank_main_color);
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_menu_item_text));

            rl_choose_jc.setBackgroundColor(Color.WHITE);
            rl_choose_db.setBackgroundColor(Color.WHITE);
        } else {
            iv_check_df.setVisibility(View.VISIBLE);
            iv_check_df.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_check_night));
            rl_choose_df.setBackgroundResource(R.color.item_check_diff);
            tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_text2_color_night));
            rl_choose_jc.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
            rl_choose_db.setBackgroundColor(getResources().getColor(R.color.home_title_background_night));
        }
        iv_check_jc.setVisibility(View.GONE);
        iv_check_db.setVisibility(View.GONE);
        versionInfo.setDifficultyCode(3);
        versionInfo.setDifficultyName("登峰级");
    }



}
