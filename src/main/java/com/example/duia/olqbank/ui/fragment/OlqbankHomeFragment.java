/*
 * Drives the question bank home screen: it binds views, reads progress and settings from shared
 * preferences and local DAOs, and shows them as a level, a days-left count, a target score,
 * wrong-question counts and three effect icons. Database work runs through RxJava on the io
 * scheduler, and results are delivered to the main thread to update views. A task button expands
 * and collapses with width, alpha and rotation animations; its task key is cached per subject and
 * renewed when an EventBus string event reports completion. Clicks open practice, error-list,
 * atlas and XiaoNeng screens, or bottom pops whose dismissal re-reads the stored values. initView
 * must run before initData, because it creates the wrong-question DAO and computes the task
 * widths.
 */
package com.example.duia.olqbank.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.utils.AppUtils;
import com.example.duia.olqbank.utils.DateUtils;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.duia.olqbank.view.ErrorSubjectView;
import com.example.duia.olqbank.view.ScrollListenerScrollView;
import com.example.duia.olqbank.view.SetExamDatePop;
import com.example.duia.olqbank.view.TargetScorePop;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements three callbacks: clicks for every tappable view, scroll changes of the home scroll
 * view, and open/close switches of the three ErrorSubjectView rows.
 */
public class OlqbankHomeFragment extends OlqbankBaseFragment
        implements View.OnClickListener, ScrollListenerScrollView.OnScrollChangedCallback
        , ErrorSubjectView.OnItemOpenCloseListener {

    RelativeLayout mKaodianRl;
    RelativeLayout mKaodianErrorRl;
    RelativeLayout mZhangjieRl;
    RelativeLayout mZhangjieErrorRl;
    RelativeLayout mZhentiRl;
    RelativeLayout mZhentiErrorRl;
    TextView mScoreNumTv;
    TextView mScoreSetTv;
    TextView mDayNumTv;
    TextView mDaySetTv;
    TextView mKaodianErrorNumTv;
    TextView mZhangjieErrorNumTv;
    TextView mZhentiErrorNumTv;
    LinearLayout mDayLl;
    LinearLayout mScoreLl;
    RelativeLayout mXiaoNengPopRl;
    TextView mXiaoNengPopContentTv;
    TextView mScoreTv;
    TextView mDayTv;
    TextView mKaodianTitleTv;
    TextView mZhangjieTitleTv;
    TextView mZhentiTitleTv;
    ImageView mHomeFang;
    ImageView mHomeYuan;
    ImageView mHomeSan;
    TextView mStarNumTv;
    TextView mLvTv;
    ConstraintLayout mGoAtlasV;
    TextView mHomeGoAtlas;
    ImageView mHomeGoAtlasNext;
    ScrollListenerScrollView mHomeSv;
    TargetScorePop mTargetScorePop;
    SetExamDatePop mSetExamDatePop;
    View mTaskBgV;
    TextView mTaskBtn;
    TextView mTaskTitleBtn;
    ImageView mZhentiErrorNextIv;
    ImageView mZhangjieErrorNextIv;
    ImageView mKaodianErrorNextIv;
    ImageView mZhentiErrorPlusIv;
    ImageView mZhangjieErrorPlusIv;
    ImageView mKaodianErrorPlusIv;
    ErrorSubjectView mZhentiErrorEsv;
    ErrorSubjectView mZhangjieErrorEsv;
    ErrorSubjectView mKaodianErrorEsv;
    /**
     * Suffix of the shared-preference key for completed-task counters; it is prefixed by the
     * subject code or the sku code, which gives two separate counters.
     */
    public static String TASK_COMPLETE_COUNT_SHAREPRE_KEY = "task_complete_count";
    /**
     * Suffix of the per-subject key under which the current task key string is cached.
     */
    public static String TASK_SAVE_KEY = "task_save_count";
    /**
     * Current task key; it decides both the text shown when the task button expands and which
     * activity the task title opens.
     */
    public String mTaskKey = "";
    /**
     * Shared duration in milliseconds for the width, text-alpha and rotation animations of the
     * task button.
     */
    long mTaskAnimDuration = 400;
    /**
     * Expanded and collapsed pixel widths of the task background, set in initView from 190dp and
     * 46dp; switchTaskButton compares the live width against exactly these values.
     */
    int endWid = 0;
    int startWid = 0;
    int endWidDp = 190;
    /**
     * Created at the end of initView and read on an io thread by initWrongNum.
     */
    UserTitleWrong_Dao mUserTitleWrongDao;

    SpecialPracticeInfoDao mSpecialPracticeInfoDao;
    UserPaperAnswer_Dao mUserPaperAnswerDao;
    /**
     * Filled on the io thread by initEffect; the three lists are index-aligned with this one, one
     * entry per first-level special.
     */
    List<SpecialPracticeInfo> mFirstSpecial;
    List<List<UserPaperAnswer>> mUserPaperAnswerList;
    List<List<UserPaperAnswer>> mUserPaperAnswerRightList;
    List<Integer> mScoreList;
    @Override
    public View initView() {
        // Registering here pairs with the unregister in onDestroy; onEvent receives posted String
        // events only while registered.
        View v = View.inflate(context, R.layout.fragment_olqbank_home, null);
        EventBus.getDefault().register(this);
        mScoreNumTv = (TextView) v.findViewById(R.id.olqbank_home_scorenum_tv);
        mScoreSetTv = (TextView) v.findViewById(R.id.olqbank_home_set_score_tv);
        mScoreTv = (TextView) v.findViewById(R.id.olqbank_home_score_tv);
        mDayNumTv = (TextView) v.findViewById(R.id.olqbank_home_daynum_tv);
        mDaySetTv = (TextView) v.findViewById(R.id.olqbank_home_set_date_tv);
        mDayTv = (TextView) v.findViewById(R.id.olqbank_home_day_tv);
        mKaodianErrorNumTv = (TextView) v.findViewById(R.id.olqbank_home_kaodian_errornum_tv);
        mZhangjieErrorNumTv = (TextView) v.findViewById(R.id.olqbank_home_zhangjie_errornum_tv);
        mZhentiErrorNumTv = (TextView) v.findViewById(R.id.olqbank_home_zhenti_errornum_tv);
        mDayLl = (LinearLayout) v.findViewById(R.id.olqbank_home_day_ll);
        mScoreLl = (LinearLayout) v.findViewById(R.id.olqbank_home_score_ll);
        mTaskBgV = v.findViewById(R.id.olqbank_home_task_bg_v);
        mTaskBtn = (TextView) v.findViewById(R.id.olqbank_home_task_btn);
        mTaskTitleBtn = (TextView) v.findViewById(R.id.olqbank_home_task_title_tv);
        mKaodianErrorPlusIv = (ImageView) v.findViewById(R.id.olqbank_home_kaodian_error_plus_iv);
        mZhangjieErrorPlusIv = (ImageView) v.findViewById(R.id.olqbank_home_zhangjie_error_plus_iv);
        mZhentiErrorPlusIv = (ImageView) v.findViewById(R.id.olqbank_home_zhenti_error_plus_iv);
        mKaodianErrorNextIv = (ImageView) v.findViewById(R.id.olqbank_home_kaodian_error_next_iv);
        mZhangjieErrorNextIv = (ImageView) v.findViewById(R.id.olqbank_home_zhangjie_error_next_iv);
        mZhentiErrorNextIv = (ImageView) v.findViewById(R.id.olqbank_home_zhenti_error_next_iv);
        mKaodianErrorEsv = (ErrorSubjectView) v.findViewById(R.id.olqbank_home_kaodian_error_esv);
        mZhentiErrorEsv = (ErrorSubjectView) v.findViewById(R.id.olqbank_home_zhenti_error_esv);
        mZhangjieErrorEsv = (ErrorSubjectView) v.findViewById(R.id.olqbank_home_zhangjie_error_esv);
        mKaodianRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_kaodian_rl);
        mZhangjieRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_zhangjie_rl);
        mZhentiRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_zhenti_rl);
        mKaodianErrorRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_kaodian_error_rl);
        mZhangjieErrorRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_zhangjie_error_rl);
        mZhentiErrorRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_zhenti_error_rl);
        mKaodianTitleTv = (TextView) v.findViewById(R.id.olqbank_home_kaodian_title_tv);
        mZhangjieTitleTv = (TextView) v.findViewById(R.id.olqbank_home_zhangjie_title_tv);
        mZhentiTitleTv = (TextView) v.findViewById(R.id.olqbank_home_zhenti_title_tv);
        mHomeFang = (ImageView) v.findViewById(R.id.olqbank_home_fang);
        mHomeYuan = (ImageView) v.findViewById(R.id.olqbank_home_yuan);
        mHomeSan = (ImageView) v.findViewById(R.id.olqbank_home_sanjiao);
        mLvTv = (TextView) v.findViewById(R.id.olqbank_home_lv_tv);
        mStarNumTv = (TextView) v.findViewById(R.id.olqbank_home_star_tv);
        mGoAtlasV = (ConstraintLayout) v.findViewById(R.id.olqbank_home_go_atlas_ll);
        mHomeSv = (ScrollListenerScrollView) v.findViewById(R.id.olqbank_home_sv);
        mHomeGoAtlas = (TextView) v.findViewById(R.id.olqbank_home_go_atlas_tv);
        mHomeGoAtlasNext = (ImageView) v.findViewById(R.id.olqbank_home_go_atlas_next_iv);
        mXiaoNengPopContentTv = (TextView) v.findViewById(R.id.olqbank_home_xnpopcontent_tv);
        mXiaoNengPopRl = (RelativeLayout) v.findViewById(R.id.olqbank_home_xnpopwindow_rl);
        // Converts the dp widths to pixels once, so later width comparisons and animations work in
        // pixels.
        startWid = DensityUtil.dip2px(context, 46);
        endWid = DensityUtil.dip2px(context, endWidDp);

        mTaskBtn.setOnClickListener(this);
        mTaskTitleBtn.setOnClickListener(this);
        mScoreSetTv.setOnClickListener(this);
        mDaySetTv.setOnClickListener(this);
        mKaodianRl.setOnClickListener(this);
        mKaodianErrorRl.setOnClickListener(this);
        mZhangjieRl.setOnClickListener(this);
        mZhangjieErrorRl.setOnClickListener(this);
        mZhentiRl.setOnClickListener(this);
        mZhentiErrorRl.setOnClickListener(this);
        mGoAtlasV.setOnClickListener(this);
        mHomeSv.setOnScrollChangedCallback(this);
        mXiaoNengPopRl.setOnClickListener(this);
        mDayLl.setOnClickListener(this);
        mScoreLl.setOnClickListener(this);
        mKaodianErrorEsv.setOnItemOpenCloseListener(this);
        mZhangjieErrorEsv.setOnItemOpenCloseListener(this);
        mZhentiErrorEsv.setOnItemOpenCloseListener(this);
        // Any touch on the scroll view closes an open error row; returning false lets the scroll
        // view still handle the touch itself.
        mHomeSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeAllErrorSubjectView();
                return false;
            }
        });

        //设置字体
        setTypefaceToTextView(mEnTf, mScoreNumTv, mDayNumTv, mKaodianErrorNumTv
                , mZhangjieErrorNumTv, mZhentiErrorNumTv);
        setTypefaceToTextView(mFineTf, mKaodianTitleTv, mZhangjieTitleTv, mZhentiTitleTv);
        // Created last, so initWrongNum, which reads this field on a background thread, needs
        // initView to have run first.
        mUserTitleWrongDao = new UserTitleWrong_Dao(context);
        return v;
    }

    @Override
    public void initData() {
        // Each call refreshes one part of the screen from stored state; initWrongNum and
        // initEffect start asynchronous loads that finish after this method returns.
        initExamDate();
        initTargetScore();
        initXiaoHuangTiao();
        initTask();
        initPreView();
        initLv();
        closeAllErrorSubjectView();
        // The three type strings select the DAO query and also form part of the per-type
        // change-flag key.
        initWrongNum("testing", mKaodianErrorNumTv, mKaodianErrorPlusIv);
        initWrongNum("chapter", mZhangjieErrorNumTv, mZhangjieErrorPlusIv);
        initWrongNum("topic", mZhentiErrorNumTv, mZhentiErrorPlusIv);
        initEffect();
    }

    /**
     * Resets the three effect icons to their normal drawables, then runs comparisons in the
     * background and switches an icon to its clear drawable for each emitted code: 1 for the
     * square, 2 for the circle, 3 for the triangle.
     */
    public void initEffect(){
        mHomeFang.setImageResource(R.drawable.olqbank_home_fang);
        mHomeYuan.setImageResource(R.drawable.olqbank_home_yuan);
        mHomeSan.setImageResource(R.drawable.olqbank_home_sanjiao);

        // call runs on Schedulers.io(), and onNext is observed on the main thread, so only the
        // subscriber touches views.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                //学习效果数据
                mSpecialPracticeInfoDao = new SpecialPracticeInfoDao(context);
                mUserPaperAnswerDao = new UserPaperAnswer_Dao(context);
                mFirstSpecial = mSpecialPracticeInfoDao.getFirstSpecial();
                mUserPaperAnswerList = new ArrayList<>();
                mUserPaperAnswerRightList = new ArrayList<>();
                mScoreList = new ArrayList<>();
                //获取所有一级专项的做题记录和做对记录
                for (int i = 0; i < mFirstSpecial.size(); i++) {
                    SpecialPracticeInfo specialPracticeInfo = mFirstSpecial.get(i);
                    mUserPaperAnswerList.add(mUserPaperAnswerDao.getAnswerBySpecial(specialPracticeInfo.getId()));
                    mUserPaperAnswerRightList.add(mUserPaperAnswerDao.getAnswerRightBySpecial(specialPracticeInfo.getId()));
                }
                //获取所有的已做题和做对的数量
                int toDoTitleNum = PrefUtils.getInt(context, "to_do_title_num" + Cache.getVersion().getSkuCode(), 0);
                int toDoTitleRightNum = PrefUtils.getInt(context, "do_right_title_num" + Cache.getVersion().getSkuCode(), 0);
                int maxScore = -1;
                int minScore = -1;
                int maxPosition = -1;
                int minPosition = -1;
                for (int i = 0; i < mFirstSpecial.size(); i++) {
                    //如果做题数少于10道，就不算做进入比较
                    int score = -1;
                    // A special gets a percent score only with at least 10 answers; for example 12
                    // answered and 9 correct give 9*100/12 = 75, while 8 answered leave the score
                    // at -1.
                    if (mUserPaperAnswerList.get(i).size() != 0 && mUserPaperAnswerList.get(i).size() >= 10) {
                        score = mUserPaperAnswerRightList.get(i).size() * 100 / mUserPaperAnswerList.get(i).size();
                    }
                    //把这次所有的分数记录到表里面
                    mScoreList.add(score);
                    // Like the atlas, only subjects with a score compete for strongest and weakest.
                    if (score == -1) {continue;}
                    //记录最高分和最低分和所在专项的位置
                    if (maxScore == -1) {maxScore = score; maxPosition = i;}
                    if (minScore == -1) {minScore = score; minPosition = i;}
                    if (maxPosition == -1) {maxPosition = i;}
                    if (minPosition == -1) {minPosition = i;}
                    //获取最大的分数
                    if (score > maxScore) {
                        maxScore = score;
                        maxPosition = i;
                    }
                    //获取最小的分数
                    if (score < minScore) {
                        minScore = score;
                        minPosition = i;
                    }
                    //与保存在本地的能力值比较，不一样就点亮圆
                    int saveTotalNum = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + "_" + mFirstSpecial.get(i).getId() + StudyEffectAtlasActivity.EFFECT_ABILITY, -1);
                    if (score != -1 && saveTotalNum != score) {
                        subscriber.onNext(2);
                    }
                }
                //本地存放的是上一次的强项和弱项，与这次比较，如果不一样说明有变化
                int saveStrengths = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + StudyEffectAtlasActivity.EFFECT_STRENGTHS, 0);
                int saveWeak = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + StudyEffectAtlasActivity.EFFECT_WEAK, 0);
                int saveTotalNum = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + StudyEffectAtlasActivity.EFFECT_TOTAL_NUM, 0);
                int saveCorrectRate = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + StudyEffectAtlasActivity.EFFECT_CORRECT_RATE, 0);
                // The triangle is checked only when the overall answered count differs from the
                // stored total; it lights when the strongest or weakest special's id differs from
                // the stored id.
                if (toDoTitleNum != saveTotalNum) {
                    //方形点亮
                    subscriber.onNext(1);
                    if (maxPosition != -1 && saveStrengths != mFirstSpecial.get(maxPosition).getId()) {
                        //换了强项,三角形点亮
                        subscriber.onNext(3);
                    }
                    if (minPosition != -1 && saveWeak != mFirstSpecial.get(minPosition).getId()) {
                        //换了弱项,三角形点亮
                        subscriber.onNext(3);
                    }
                }
                // Integer percent, for example 30 correct out of 40 answered gives 75; with no
                // answers the rate stays 0, which avoids dividing by zero.
                int correctRate = 0;
                if (toDoTitleNum != 0) {
                    correctRate = toDoTitleRightNum * 100 / toDoTitleNum;
                }
                if (correctRate != saveCorrectRate) {
                    //正确率不一样,方点亮
                    subscriber.onNext(1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Emitting the same code more than once just sets the same clear drawable
                        // again.
                        if (integer == 1) {
                            mHomeFang.setImageResource(R.drawable.olqbank_home_fang_clear);
                        }
                        if (integer == 2) {
                            mHomeYuan.setImageResource(R.drawable.olqbank_home_yuan_clear);
                        }
                        if (integer == 3) {
                            mHomeSan.setImageResource(R.drawable.olqbank_home_sanjiao_clear);
                        }
                    }
                });
    }

    /**
     * The level is the correct-answer count divided by 10, plus the completed tasks counted under
     * the sku key; for example 37 correct and 2 tasks give 3 + 2 = Lv.5. The star text shows the
     * raw correct count.
     */
    public void initLv() {
        //做对10道题为一级，每完成一次任务再加一级
        //获取做对的题目数
        int toDoTitleNum = PrefUtils.getInt(context, "do_right_title_num" + Cache.getVersion().getSkuCode(), 0);
        //获取已完成的每日任务数量
        int skuComTaskCount = getTaskCompleteCountBySku();
        int lv = toDoTitleNum / 10 + skuComTaskCount;
        mLvTv.setText("Lv." + String.valueOf(lv));
        mStarNumTv.setText(String.valueOf(toDoTitleNum));
    }

    public void initPreView() {
        // When hasSpecial() is true, the atlas entry row is shown at 57dp with its icons, and the
        // first error row is locked; otherwise the row height becomes 0 and its children are
        // hidden.
        if (hasSpecial()) {
            //只有行测有专项练习
            mKaodianTitleTv.setText("专项练习");
            ViewGroup.LayoutParams lp = mGoAtlasV.getLayoutParams();
            lp.height = DensityUtil.dip2px(context, 57);
            mGoAtlasV.setLayoutParams(lp);
            mHomeGoAtlas.setVisibility(View.VISIBLE);
            mHomeFang.setVisibility(View.VISIBLE);
            mHomeYuan.setVisibility(View.VISIBLE);
            mHomeSan.setVisibility(View.VISIBLE);
            mHomeGoAtlasNext.setVisibility(View.VISIBLE);
            mKaodianErrorEsv.lockItem(true);
        } else {
            mKaodianTitleTv.setText("考点练习");
            ViewGroup.LayoutParams lp = mGoAtlasV.getLayoutParams();
            lp.height = 0;
            mGoAtlasV.setLayoutParams(lp);
            mHomeGoAtlas.setVisibility(View.GONE);
            mHomeFang.setVisibility(View.GONE);
            mHomeYuan.setVisibility(View.GONE);
            mHomeSan.setVisibility(View.GONE);
            mHomeGoAtlasNext.setVisibility(View.GONE);
            mKaodianErrorEsv.lockItem(false);
        }
    }

    //获取错题数量
    public void initWrongNum(final String type, final TextView textView, final ImageView imageView) {
        // The list is loaded on an io thread and then handled on the main thread, where the change
        // flag chooses the arrow icon and the count text is set.
        Observable.create(new Observable.OnSubscribe<List>() {
            @Override
            public void call(Subscriber<? super List> subscriber) {
                List<UserTitleWrong> list = null;
                // For "testing", the query depends on hasSpecial(); an unknown type leaves the
                // list null, which wrongNumFormat treats as zero.
                if ("testing".equals(type)) {
                    if (hasSpecial()) {
                        //行测
                        list = mUserTitleWrongDao.getUserWrongListBySpecial();
                    } else {
                        list = mUserTitleWrongDao.getUserWrongListByTesting();
                    }
                } else if ("chapter".equals(type)) {
                    list = mUserTitleWrongDao.getUserWrongListByChapter();
                } else if ("topic".equals(type)) {
                    list = mUserTitleWrongDao.getUserWrongListByTopic();
                }
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List list) {
                        // The flag key is subject code + type + WRONG_ISCHANGE_SHAREPRE_KEY;
                        // onEvent sets it and onSwitch clears it when the matching row is opened.
                        boolean isChangeQuestion = SharePreUtil.getBooleanData(context, Cache.getVersion().getSubjectCode() + type + Constants.WRONG_ISCHANGE_SHAREPRE_KEY, false);
                        if (isChangeQuestion) {
                            //错题有变化
                            if ("testing".equals(type)) {
                                // With specials, the first row keeps the plain arrow even when its
                                // errors changed, which matches that row being locked in
                                // initPreView.
                                if (hasSpecial()) {
                                    //行测
                                    showErrorViewCantOpen(mKaodianErrorNextIv);
                                } else {
                                    showErrorViewCanOpen(mKaodianErrorNextIv);
                                }
                            } else if ("chapter".equals(type)) {
                                showErrorViewCanOpen(mZhangjieErrorNextIv);
                            } else if ("topic".equals(type)) {
                                showErrorViewCanOpen(mZhentiErrorNextIv);
                            }
                        } else {
                            if ("testing".equals(type)) {
                                showErrorViewCantOpen(mKaodianErrorNextIv);
                            } else if ("chapter".equals(type)) {
                                showErrorViewCantOpen(mZhangjieErrorNextIv);
                            } else if ("topic".equals(type)) {
                                showErrorViewCantOpen(mZhentiErrorNextIv);
                            }
                        }
                        wrongNumFormat(list, textView, imageView);
                    }
                });
    }

    //对错题数量做出处理，大于99的显示99，并加上小加号
    public void wrongNumFormat(List wrongList, TextView textView, ImageView imageView) {
        int wrongNum;
        if (wrongList == null) {
            wrongNum = 0;
        } else {
            wrongNum = wrongList.size();
        }
        if (wrongNum > 99) {
            textView.setText("99");
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(String.valueOf(wrongNum));
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * Collapses the task button if it is fully expanded, then re-reads the task key so a task
     * finished elsewhere is replaced by the next one.
     */
    public void initTask() {
        final int nowWid = mTaskBgV.getWidth();
        if (nowWid == endWid) {
            closeTaskButton();
        }
        mTaskKey = getTaskKey();
    }


    /**
     * The date is stored per sku as "yyyy-MM-dd"; an empty value or a date already past shows
     * "--", and a string that fails to parse leaves the text unchanged.
     */
    public void initExamDate() {
        String examDateStr = SharePreUtil.getStringData(context, Cache.getVersion().getSkuCode() + OlqbankSetExamDateFragment.EXAM_DATE_KEY, "");
        if ("".equals(examDateStr)) {
            mDayNumTv.setText("--");
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date examDate = df.parse(examDateStr);
                // The days count comes from DateUtils.daysBetween with today as the start, so a
                // negative result means the exam date is in the past.
                int daysBetween = DateUtils.daysBetween(new Date(), examDate);
                mDayNumTv.setText(daysBetween < 0 ? "--" : String.valueOf(daysBetween));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The target score is stored under sku code + subject name, the same key handed to
     * TargetScorePop; 0 is read as unset and shown as "--".
     */
    public void initTargetScore() {
        int score = SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + AppUtils.exGetSubjectName(), 0);
        if (score == 0) {
            mScoreNumTv.setText("--");
        } else {
            mScoreNumTv.setText(String.valueOf(score));
        }
    }

    /**
     * Shows the bar with a count of 1 and sets a dot on the host activity when QbankUtils allows
     * it, unless the cached user's vip value is "1"; the final check hides the bar for such users
     * in every case.
     */
    public void initXiaoHuangTiao(){
        if (QbankUtils.showXiaoHuangTiaoForOlqbank(getActivity())){
            if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())){
                hideXiaoHuangTiao();
            }else {
                showXiaoHuangTiao(1);
                ((OlqbankHomeActivity_)mActivity).initTeacherDot(1);
            }
        }
        if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())){
            hideXiaoHuangTiao();
        }
    }

    /**
     * A positive count shows the bar with a message that contains the count, unless the user is
     * vip "1"; a count of 0 or less hides it.
     */
    public void showXiaoHuangTiao(int count) {
        if (count > 0){
            if (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())){
                mXiaoNengPopRl.setVisibility(View.VISIBLE);
                mXiaoNengPopContentTv.setText("您有"+count+"条新的信息");
            }
        }else {
            mXiaoNengPopRl.setVisibility(View.GONE);
        }
    }
    public void hideXiaoHuangTiao(){
        mXiaoNengPopRl.setVisibility(View.GONE);
    }
    /**
     * Posts the count through mHandler with what = 1, so a caller on another thread gets the view
     * change done on the handler's thread.
     */
    public void handlerShowXiaoHuangTiao(int count){
        Message message = new Message();
        message.obj = count;
        message.what = 1;
        mHandler.sendMessage(message);
    }

    //任务按钮动画
    public void widthAnimator(final int startWid, final int endWid, final String newContent) {
        //任务动画
        Interpolator interpolator = new DecelerateInterpolator();
        ValueAnimator mAnimator = ValueAnimator.ofInt(startWid, endWid);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams vglp = mTaskBgV.getLayoutParams();
                vglp.width = animatorValue;
                mTaskBgV.setLayoutParams(vglp);
                ViewGroup.LayoutParams titleLp = mTaskTitleBtn.getLayoutParams();
                // The title gets the width left after the button, so it grows and shrinks with the
                // background.
                titleLp.width = animatorValue - mTaskBtn.getWidth();
                mTaskTitleBtn.setLayoutParams(titleLp);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (startWid > endWid) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimator.setDuration(mTaskAnimDuration);
        mAnimator.setInterpolator(interpolator);
        mAnimator.setTarget(mTaskBtn);
        mAnimator.start();

        //文字动画
        ValueAnimator mTextAnimator = ValueAnimator.ofInt(255, 72);
        mTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorAlpha = (int) animation.getAnimatedValue();
                // Multiplying by 16777216 (2^24) moves the alpha into the top byte of an ARGB int;
                // for 255 the product overflows to the same bit pattern as alpha 0xFF, and adding
                // the constant fills in the RGB bits.
                int alphaValue = colorAlpha * 16777216;
                int defaultAlpha = 2236962;
                mTaskTitleBtn.setTextColor(alphaValue + defaultAlpha);
                mTaskBtn.setTextColor(alphaValue + defaultAlpha);
            }
        });
        mTextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mTaskTitleBtn.setText(newContent);
                // An empty newContent means the panel is closing, so the button shows "任务"; any
                // other content means it is opening and shows "收起".
                if ("".equals(newContent)) {
                    mTaskBtn.setText("任务");
                } else {
                    mTaskBtn.setText("收起");
                }
            }
        });
        mAnimator.setDuration(mTaskAnimDuration);
        mTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mTextAnimator.setRepeatCount(1);
        mTextAnimator.setInterpolator(interpolator);
        mTextAnimator.setTarget(mTaskBgV);
        mTextAnimator.start();

        //按钮旋转动画
        ValueAnimator rotateAnimator;
        // Opening (the width grows) turns the button from 360 to 0 degrees, and closing turns it
        // the other way.
        if (endWid > startWid) {
            rotateAnimator = ValueAnimator.ofFloat(360, 0);
        } else {
            rotateAnimator = ValueAnimator.ofFloat(0, 360);
        }

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mTaskBtn.setRotation(value);
            }
        });
        rotateAnimator.setDuration(mTaskAnimDuration);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.setTarget(mTaskBtn);
        rotateAnimator.start();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.olqbank_home_task_btn) {
            switchTaskButton();
        } else if (id == R.id.olqbank_home_task_title_tv) {
            MobclickAgent.onEvent(context,"任务按钮");
            // Keys that contain "bilitytest" open the ability test, and all others open the answer
            // screen; both receive the key as "title_type".
            if (mTaskKey.contains("bilitytest")) {
                //能力测试页面
                context.startActivity(new Intent(context, OlqbankAbilityTestActivity_.class).putExtra("title_type", mTaskKey));
            } else {
                //答题页面
                context.startActivity(new Intent(context, OlqbankAnswerActivity.class).putExtra("title_type", mTaskKey));
            }
        } else if (id == R.id.olqbank_home_set_score_tv || id == R.id.olqbank_home_score_ll) {
            // The score pop is created once and reused; refreshData then sets its three preset
            // scores, 60/65/75 with specials and 55/65/70 without.
            if (mTargetScorePop == null){
                mTargetScorePop = new TargetScorePop(context, Cache.getVersion().getSkuName()+"目标分数",
                        AppUtils.exGetSubjectName(), Cache.getVersion().getSkuCode() + AppUtils.exGetSubjectName(),60,65,75);
            }
            if (hasSpecial()){
                mTargetScorePop.refreshData(Cache.getVersion().getSkuName()+"目标分数",
                        AppUtils.exGetSubjectName(), Cache.getVersion().getSkuCode() + AppUtils.exGetSubjectName(),60,65,75);
            }else {
                mTargetScorePop.refreshData(Cache.getVersion().getSkuName()+"目标分数",
                        AppUtils.exGetSubjectName(), Cache.getVersion().getSkuCode() + AppUtils.exGetSubjectName(),55,65,70);
            }
            showFromBottomPop(mTargetScorePop);
        } else if (id == R.id.olqbank_home_set_date_tv || id == R.id.olqbank_home_day_ll) {
            // The date pop is built again on every tap, unlike the score pop.
            mSetExamDatePop = new SetExamDatePop(mActivity, "设置" + Cache.getVersion().getSkuName() + "日期");
            showFromBottomPop(mSetExamDatePop);
        } else if (id == R.id.olqbank_home_go_atlas_ll) {
            //查看图集
            startActivity(new Intent(context, StudyEffectAtlasActivity_.class));
        } else if (id == R.id.olqbank_home_kaodian_rl) {
            // If an error row was open, this tap only closes it; navigation happens on the next
            // tap.
            if (!closeAllErrorSubjectView()) {
                MobclickAgent.onEvent(context,"home_kaodianlianxi");
                if ("行测".equals(AppUtils.exGetSubjectName())) {
                    MobclickAgent.onEvent(context,"专项按钮");
                    startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type",
                            "专项练习"));
                } else {
                    MobclickAgent.onEvent(context,"考点按钮");
                    startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type",
                            "考点练习"));
                }
            }
        } else if (id == R.id.olqbank_home_kaodian_error_rl) {
            MobclickAgent.onEvent(getActivity(), "发现", "错题记录");
            startActivity(new Intent(context, OlqbankErrorJLActivity.class)
                    .putExtra(OlqbankErrorJLActivity.ERROR_PAGE_KEY, OlqbankErrorJLActivity.ERROR_PAGE_KAODIAN));
        } else if (id == R.id.olqbank_home_zhangjie_rl) {
            if (!closeAllErrorSubjectView()) {
                MobclickAgent.onEvent(context,"章节按钮");
                startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type", "章节练习"));
            }
        } else if (id == R.id.olqbank_home_zhangjie_error_rl) {
            MobclickAgent.onEvent(getActivity(), "发现", "错题记录");
            startActivity(new Intent(context, OlqbankErrorJLActivity.class)
                    .putExtra(OlqbankErrorJLActivity.ERROR_PAGE_KEY, OlqbankErrorJLActivity.ERROR_PAGE_ZHANGJIE));
        } else if (id == R.id.olqbank_home_zhenti_rl) {
            if (!closeAllErrorSubjectView()) {
                MobclickAgent.onEvent(context,"真题按钮");
                startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type","真题演练"));
            }
        } else if (id == R.id.olqbank_home_zhenti_error_rl) {
            MobclickAgent.onEvent(getActivity(), "发现", "错题记录");
            startActivity(new Intent(context, OlqbankErrorJLActivity.class)
                    .putExtra(OlqbankErrorJLActivity.ERROR_PAGE_KEY, OlqbankErrorJLActivity.ERROR_PAGE_ZHENTI));
        } else if (id == R.id.olqbank_home_xnpopwindow_rl) {
            //跳转到小能页面,并关闭小黄条
            MobclickAgent.onEvent(context,"小能咨询","首页小黄条小能咨询");
            hideXiaoHuangTiao();
            // Stores false under sku code + "_is_show" before opening the XiaoNeng screen.
            SharePreUtil.saveBooleanData(getActivity(),Cache.getVersion().getSkuCode()+"_is_show",false);
            XiaoNengUtil.startXiaoNengActivity(getActivity());
        }
    }

    /**
     * 任务按钮切换
     */
    public void switchTaskButton() {
        final int nowWid = mTaskBgV.getWidth();
        if (nowWid == startWid) {
            openTaskButton();
        } else if (nowWid == endWid) {
            closeTaskButton();
        }
    }

    /**
     * 打开任务按钮
     */
    public void openTaskButton() {
        widthAnimator(startWid, endWid, getTaskName(mTaskKey));
    }

    /**
     * 关闭任务按钮
     */
    public void closeTaskButton() {
        widthAnimator(endWid, startWid, "");
    }

    /**
     * 关闭所有的错题项
     *
     * @return 是否有打开的错题项被关闭
     */
    public boolean closeAllErrorSubjectView() {
        boolean isOpenOver = false;
        if (mKaodianErrorEsv.isOpen()) {
            mKaodianErrorEsv.closeItem();
            isOpenOver = true;
        }
        if (mZhangjieErrorEsv.isOpen()) {
            mZhangjieErrorEsv.closeItem();
            isOpenOver = true;
        }
        if (mZhentiErrorEsv.isOpen()) {
            mZhentiErrorEsv.closeItem();
            isOpenOver = true;
        }
        return isOpenOver;
    }

    public void showErrorViewCanOpen(ImageView imageView) {
        imageView.setImageResource(R.drawable.olqbank_home_error_can_open);
    }

    public void showErrorViewCantOpen(ImageView imageView) {
        imageView.setImageResource(R.drawable.olqbank_next);
    }

    // 监听滚动条状态
    @Override
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {

    }

    /*
         * 设置屏幕的背景透明度
         */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changing the window alpha dims the whole activity behind a bottom pop.
        WindowManager.LayoutParams wlp = mActivity.getWindow().getAttributes();
        wlp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(wlp);
    }

    private void floatValueAnim(float start, float end, int time, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        ValueAnimator floatVAnim = ValueAnimator.ofFloat(start, end);
        floatVAnim.addUpdateListener(animatorUpdateListener);
        floatVAnim.setDuration(time);
        floatVAnim.setInterpolator(new DecelerateInterpolator());
        floatVAnim.start();
    }

    /**
     * Anchors the pop at the bottom centre of the fragment's root view and dims the window from
     * 1.0 to 0.6 over 300 ms. On dismiss it re-reads the exam date and target score, because the
     * pop may have stored new ones, and then restores the alpha.
     */
    private void showFromBottomPop(PopupWindow mActionSheetPopUpWindow) {
        mActionSheetPopUpWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        floatValueAnim(1.0f, 0.6f, 300, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundAlpha((float) animation.getAnimatedValue());
            }
        });
        mActionSheetPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                initExamDate();
                initTargetScore();
                floatValueAnim(0.6f, 1.0f, 300, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setBackgroundAlpha((float) animation.getAnimatedValue());
                    }
                });
            }
        });
    }

    /**
     * EventBus 收到事务
     *
     * @param event
     */
    public void onEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.contains(Constants.TASK_COMPLETE)) {
                //任务完成,标记任务&&保存等级所需要的完成任务
                saveTaskCompleteCount();
                if (event.contains("60")) {
                    saveTaskCompleteCountBySku();
                }
                saveTaskKey("");
                mTaskKey = getTaskKey();
            }
            if (event.contains(Constants.WRONG_ISCHANGE_SHAREPRE_KEY)){
                //错题列表更改过,保存标记
                SharePreUtil.saveBooleanData(context,Cache.getVersion().getSubjectCode()+event,true);
            }
        }
    }

    /**
     * 保存完成任务数
     */
    public void saveTaskCompleteCount() {
        // Per-subject count; getTaskKey passes it to the shared Constants.getTaskKey, so each
        // completion moves on to a different task.
        SharePreUtil.saveIntData(context, Cache.getVersion().getSubjectCode() + TASK_COMPLETE_COUNT_SHAREPRE_KEY, getTaskCompleteCount() + 1);
    }

    /**
     * 保存完成任务数
     */
    public void saveTaskCompleteCountBySku() {
        // Per-sku count; only initLv reads it, to add levels.
        SharePreUtil.saveIntData(context, Cache.getVersion().getSkuCode() + TASK_COMPLETE_COUNT_SHAREPRE_KEY, getTaskCompleteCountBySku() + 1);
    }

    /**
     * 获取完成任务数
     */
    public int getTaskCompleteCount() {
        return SharePreUtil.getIntData(context, Cache.getVersion().getSubjectCode() + TASK_COMPLETE_COUNT_SHAREPRE_KEY, 0);
    }

    /**
     * 获取完成任务数
     */
    public int getTaskCompleteCountBySku() {
        return SharePreUtil.getIntData(context, Cache.getVersion().getSkuCode() + TASK_COMPLETE_COUNT_SHAREPRE_KEY, 0);
    }

    /**
     * 如果有保存的taskKey直接获取，没有保存的taskKey要重新设置taskKey并保存
     *
     * @return
     */
    public String getTaskKey() {
        String taskKey = getSaveTaskKey();
        if (TextUtils.isEmpty(taskKey)) {
            if (hasSpecial()) {
                //行测
                taskKey = duia.com.resources_library.api.Constants.getTaskKey(getTaskCompleteCount(), 1);
            } else {
                taskKey = duia.com.resources_library.api.Constants.getTaskKey(getTaskCompleteCount(), 2);
            }
            saveTaskKey(taskKey);
        }
        return taskKey;
    }

    /**
     * 根据任务key获取需要完成的任务
     *
     * @return
     */
    public String getTaskName(String taskKey) {
        StringBuffer sb = new StringBuffer();
        String stringResult = "";
        if ("task".equals(taskKey)) {
            stringResult = "暂无任务";
        } else {
            String[] strings = taskKey.split("_");
            if (strings.length == 2) {
                if ("bilitytest".equals(strings[1])) {
                    sb.append("完成一次能力测试");
                }
            } else if (strings.length == 3) {
                if ("chapter".equals(strings[1])) {
                    sb.append("完成" + strings[2] + "道章节练习");
                } else if ("special".equals(strings[1])) {
                    sb.append("完成" + strings[2] + "道专项试题");
                } else if ("topic".equals(strings[1])) {
                    sb.append("完成" + strings[2] + "道真题");
                }
            }
            stringResult = sb.toString();
        }
        return stringResult;
    }


    /**
     * 获取保存的任务key
     *
     * @return
     */
    public String getSaveTaskKey() {
        return SharePreUtil.getStringData(context, Cache.getVersion().getSubjectCode() + TASK_SAVE_KEY, "");
    }

    /**
     * 保存任务key
     */
    public void saveTaskKey(String taskKey) {
        SharePreUtil.saveStringData(context, Cache.getVersion().getSubjectCode() + TASK_SAVE_KEY, taskKey);
    }

    /**
     * 是否有专项练习
     *
     * @return
     */
    public boolean hasSpecial() {
        // The subject name decides whether specials exist; it switches titles, DAO queries, task
        // mode, preset scores and the atlas row.
        return "行测".equals(AppUtils.exGetSubjectName());
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showXiaoHuangTiao( (Integer) msg.obj);
            }
        }
    };
    @Override
    public void onSwitch(View v, boolean open) {
        int id = v.getId();
        if (id == R.id.olqbank_home_kaodian_error_esv) {
            if (open) {
                showErrorViewCantOpen(mKaodianErrorNextIv);
                SharePreUtil.saveBooleanData(context,Cache.getVersion().getSubjectCode()+"testing" + Constants.WRONG_ISCHANGE_SHAREPRE_KEY, false);
            }
        } else if (id == R.id.olqbank_home_zhangjie_error_esv) {
            if (open) {
                showErrorViewCantOpen(mZhangjieErrorNextIv);
                SharePreUtil.saveBooleanData(context,Cache.getVersion().getSubjectCode()+"chapter" + Constants.WRONG_ISCHANGE_SHAREPRE_KEY, false);
            }
        } else if (id == R.id.olqbank_home_zhenti_error_esv) {
            if (open) {
                showErrorViewCantOpen(mZhentiErrorNextIv);
                SharePreUtil.saveBooleanData(context,Cache.getVersion().getSubjectCode()+"topic" + Constants.WRONG_ISCHANGE_SHAREPRE_KEY, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initView, so EventBus stops delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
