/*
 * Host screen for one of four practice modes, chosen by the "type" intent extra, which also
 * becomes the title. It places the matching OlqbankBaseFragment in the olqbank_topic container.
 * For the 章节练习 and 真题演练 modes it shows a continue button when preferences hold a paper to resume.
 * The button state is rebuilt on create and on every resume, and the fragment reloads its data on
 * restart. The preference keys end with the current subject code, so each subject keeps its own
 * progress.
 */
package com.example.duia.olqbank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.ui.fragment.OlqbankChapterFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankSpecialFragment_;
import com.example.duia.olqbank.ui.fragment.OlqbankTestingFragment;
import com.example.duia.olqbank.ui.fragment.OlqbankTopicFragment;
import com.example.duia.olqbank.utils.PrefUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 章节练习，真题演练，专项练习，考点练习选择页面
 *
 */
public class OlqbankChapterActivity extends BaseActivity implements View.OnClickListener {
    private OlqbankBaseFragment mFragment;
    private TextView mBarTitle,tv_right_bar;
    private LinearLayout mBackIcon;
    private SimpleDraweeView olqbank_answer_right_bar;
    /**
     * Mode string from the intent. Only the literal mode strings compared in isShowNext, initData
     * and onClick change behaviour.
     */
    String type;
    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_topic);

        // initView must run first because it reads type, which initData and isShowNext branch on.
        initView();
        initData();
        isShowNext();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so coming back from an answer screen updates the button.
        isShowNext();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart the special-practice fragment runs initializeData before the common initData.
        if(mFragment instanceof OlqbankSpecialFragment_){
            ((OlqbankSpecialFragment_) mFragment).initializeData();
        }
        mFragment.initData();
    }

    private void initView() {

        type = getIntent().getStringExtra("type");
        mBarTitle = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        tv_right_bar= (TextView) findViewById(R.id.tv_right_bar);
        mBackIcon = (LinearLayout) findViewById(R.id.title_bar_qb);
        olqbank_answer_right_bar= (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
        olqbank_answer_right_bar.setVisibility(View.GONE);
        mBarTitle.setText(type);

    }

    public void isShowNext() {
        // The button is hidden by default. It is shown only when the continue flag for the mode
        // and subject is true and the stored paper id still resolves through Paper_Dao. Example:
        // with subject code 3 in 章节练习 mode, it reads "is_continuechapter3" and "paperidchapter3",
        // and a missing id defaults to 0.
        tv_right_bar.setVisibility(View.GONE);
        Paper_Dao paperdao=new Paper_Dao(OlqbankChapterActivity.this);
        if("章节练习".equals(type)){
            if(PrefUtils.getBoolean(this,"is_continuechapter"+Cache.getVersion().getSubjectCode(),false)){
                int  paperid = PrefUtils.getInt(OlqbankChapterActivity.this, "paperidchapter"+Cache.getVersion().getSubjectCode(), 0);
                if(paperdao.findBy_id(paperid)!=null){
                    tv_right_bar.setVisibility(View.VISIBLE);
                    tv_right_bar.setText("继续上次");
                }
            }
        }else if("真题演练".equals(type)){
            if(PrefUtils.getBoolean(this, "is_continuetopic"+Cache.getVersion().getSubjectCode(),false)){
                int paperid = PrefUtils.getInt(OlqbankChapterActivity.this, "paperidtopic"+Cache.getVersion().getSubjectCode(), 0);
                if(paperdao.findBy_id(paperid)!=null){
                    tv_right_bar.setVisibility(View.VISIBLE);
                    tv_right_bar.setText("继续上次");
                }
            }
        }
    }

    public void initData() {
        // A fragment already in the container, such as one restored after recreation, is reused so
        // a second one is not added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.olqbank_topic) instanceof OlqbankBaseFragment) {
            mFragment = (OlqbankBaseFragment) getSupportFragmentManager().findFragmentById(R.id.olqbank_topic);
            return;
        }
        if ("章节练习".equals(type)) {
            mFragment=new OlqbankChapterFragment();
        }else if ("真题演练".equals(type)) {
            mFragment=new OlqbankTopicFragment();
        }else if ("考点练习".equals(type)) {
            mFragment=new OlqbankTestingFragment();
        }else if ("专项练习".equals(type)) {
            mFragment=new OlqbankSpecialFragment_();
        }
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.olqbank_topic,mFragment).commitAllowingStateLoss();
    }

    public void initListener() {
        mBackIcon.setOnClickListener(this);
        tv_right_bar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_bar_qb) {
            finish();
        } else if (vId == R.id.tv_right_bar) {
            // Reopens the saved paper in OlqbankAnswerActivity with title_type "chapter" or
            // "topic". It reads the same per-subject key that isShowNext checked.
            if("章节练习".equals(type)){
                int paperid= PrefUtils.getInt(OlqbankChapterActivity.this, "paperidchapter"+Cache.getVersion().getSubjectCode(), 0);
                startActivity(new Intent(OlqbankChapterActivity.this, OlqbankAnswerActivity.class).putExtra("paperid", paperid).putExtra("title_type", "chapter"));
            }else if("真题演练".equals(type)){
                int paperid= PrefUtils.getInt(OlqbankChapterActivity.this, "paperidtopic"+Cache.getVersion().getSubjectCode(), 0);
                startActivity(new Intent(OlqbankChapterActivity.this, OlqbankAnswerActivity.class).putExtra("paperid", paperid).putExtra("title_type", "topic"));
            }
        }
    }

}
