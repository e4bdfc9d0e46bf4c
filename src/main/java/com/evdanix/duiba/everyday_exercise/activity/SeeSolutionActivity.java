/*
 * Shows a read-only review of a submitted daily-exercise paper: a swipeable pager with one
 * SeeSolutionFragment per question, plus the accuracy percentage and the time used. The paper is
 * found either by id or by a date string taken from the launching intent. Local database rows are
 * used first; when they are missing, the questions, the server's recorded answers and the score
 * are fetched over the network, saved locally, and then the pager is built. The previous/next
 * buttons and the page-change callbacks share currentPosition to track the visible page, and a
 * discussion button looks up a topic id and opens its detail page.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.db.HositoryDB;
import com.evdanix.duiba.everyday_exercise.entity.AnswerResInfo;
import com.evdanix.duiba.everyday_exercise.entity.Paper;
import com.evdanix.duiba.everyday_exercise.entity.PaperByDate;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.entity.UserResult;
import com.evdanix.duiba.everyday_exercise.entity.UserResultInfo;
import com.evdanix.duiba.everyday_exercise.entity.UserScore;
import com.evdanix.duiba.everyday_exercise.fragment.SeeSolutionFragment;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SeeSolutionActivity extends BaseActivity {
    private IconTextView barBack;
    private TextView barTitle;
    private TextView barRight;
    private Intent intent;
    private Resources resources;
    private int paperId;
    private ViewPager seeSolutionVp;
    private IconTextView seeSolutionUpLayout;
    private IconTextView seeSolutionNextLayout;
    private FragmentManager supportFragmentManager;
    private MyAnswerPagerAdapter myAnswerPagerAdapter;
    private UserResult userResult;
    /**
     * Holds -1 until the first page exists; MyAnswerPagerAdapter.getItem replaces it with the
     * first position it builds, and later both the buttons and onPageSelected update it.
     */
    private int currentPosition = -1;
    private List<Question> questions;
    private List<UserResultInfo> userResultInfos;
    private TextView seeSolutionAccuracyTv;
    private TextView seeSolutionTimerTv;
    private SimpleDraweeView seeSolutionTimerIv;
    private String paperTime;
    /**
     * These three database fields are set only by insertIsAnswerState, so onDestroy finds db
     * non-null only when that method ran.
     */
    private HositoryDB dbOpenHelper = null;
    private SQLiteDatabase db = null;
    private Cursor cur = null;
    /**
     * Read from the intent; the value 1 makes the date-based server fetch record the date in the
     * calendar table.
     */
    private int isDoit;
    /**
     * Every fragment the adapter creates is appended here so that scrolling can pause media in all
     * of them.
     */
    List<SeeSolutionFragment> seeSolutionFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_exe_activity_see_solution);
        // The order matters: initOpration reads paperId and paperTime set by initResouse, and
        // writes into the views found by initView.
        initResouse();
        initView();
        initOpration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause, so the analytics page time
        // covers only the visible period.
        MobclickAgent.onPageStart(getString(R.string.kjb_exe_see_solution)); //统计页面
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.kjb_exe_see_solution)); //统计页面
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 更新服务器存储的答案到本地
     */
    private void updateServerSelectAnswerToLocal() {
        // For each server answer with non-empty text, spaces are removed and the localized
        // true/false texts are turned into "A"/"B", so true/false answers use the same option
        // letters as choice questions. For example, an answer equal to the true text becomes "A"
        // and is set on every question whose id equals that answer's titleId.
        if (userResultInfos != null) {
            for (int i = 0; i < userResultInfos.size(); i++) {
                String userAnswerByServer = userResultInfos.get(i).getAnswer();
                int answerItemID = userResultInfos.get(i).getTitleId();
                if (!TextUtils.isEmpty(userAnswerByServer)) {
                    userAnswerByServer = userAnswerByServer.replace(" ", "");
                    if (getString(R.string.kjb_exe_ture_text).equals(userAnswerByServer)) {
                        userAnswerByServer = "A";
                    } else if (getString(R.string.kjb_exe_false_text).equals(userAnswerByServer)) {
                        userAnswerByServer = "B";
                    }
                    // Checked again because an answer made only of spaces is empty after the
                    // replace and must not overwrite a question's selection.
                    if (!TextUtils.isEmpty(userAnswerByServer) && questions != null) {
                        for (Question question : questions) {
                            if (answerItemID == question.getId()) {
                                question.setSelectAnswer(userAnswerByServer);
                            }
                        }
                    }
                    // The whole question list is saved after each non-empty answer, so the stored
                    // rows carry the selections when the paper is opened again; a failed save is
                    // only printed.
                    try {
                        DB.getDB(getApplicationContext()).saveOrUpdateAll(questions);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initResouse() {
        intent = getIntent();
        // A missing paperId gives 0, which sends initOpration down the date-based path that uses
        // paperTime instead.
        paperId = intent.getIntExtra("paperId", 0); //试卷id
        paperTime = intent.getStringExtra("paperTime");
        isDoit = intent.getIntExtra("isDoit", 0);
        resources = getResources();
    }

    private void initView() {
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barRight = (TextView) findViewById(R.id.bar_right);
        // When the library runs inside a host app, the title bar takes the host's colors; a color
        // value of 0 means none is configured and falls back to the fixed grey defaults.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
            barRight.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
            barBack.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
        }
        seeSolutionVp = (ViewPager) findViewById(R.id.see_solution_vp);
        seeSolutionUpLayout = (IconTextView) findViewById(R.id.see_solutionr_up_tv);
        seeSolutionAccuracyTv = (TextView) findViewById(R.id.see_solution_accuracy_tv);
        seeSolutionNextLayout = (IconTextView) findViewById(R.id.see_solution_next_tv);
        TextView seeSolutionrLiaoTv = (TextView) findViewById(R.id.see_solutionr_liao_tv);
        // Only the discussion button gets its listener here; previous/next are wired in
        // initViewOpration once the questions are ready.
        seeSolutionrLiaoTv.setOnClickListener(onClickListener);
        seeSolutionTimerTv = (TextView) findViewById(R.id.see_solution_timer_tv);
        seeSolutionTimerIv = (SimpleDraweeView) findViewById(R.id.see_solution_timer_iv);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int clickId = view.getId();
            if (clickId == R.id.bar_back) {
                IntentUtil.jumpCallWarFirstActivity(SeeSolutionActivity.this);
                SeeSolutionActivity.this.finish();
            } else if (clickId == R.id.see_solutionr_up_tv) {
                // Until the questions have loaded, the navigation buttons do nothing.
                if (questions == null || questions.size() == 0) {
                    return;
                }
                // Steps back and clamps at the first page. For example, at position 0 the value
                // becomes -1, is reset to 0, a toast is shown and the pager does not move.
                currentPosition = currentPosition - 1;
                if (currentPosition < 0) {
                    currentPosition = 0;
                    showToast(getString(R.string.kjb_exe_text_no_up_ti_alert));
                } else {
                    seeSolutionVp.setCurrentItem(currentPosition);
                }

            } else if (clickId == R.id.see_solution_next_tv) {
                if (questions == null || questions.size() == 0) {
                    return;
                }
                // Steps forward and clamps at the last page. With 5 questions at position 4 the
                // value becomes 5, which is not below 5, so it is reset to 4 and a toast is shown.
                currentPosition = currentPosition + 1;
                if (currentPosition >= questions.size()) {
                    currentPosition = questions.size() - 1;
                    showToast(getString(R.string.kjb_exe_text_no_next_ti_alert2));
                } else {
                    seeSolutionVp.setCurrentItem(currentPosition);
                }
            } else if (clickId == R.id.see_solutionr_liao_tv) {
                if (questions == null || questions.size() == 0) {
                    return;
                }
                // Asks the server for the discussion topic of this paper and group, using the
                // first question's paperId; the dialog is dismissed in both callbacks.
                showProgressDialog();
                Call<BaseModle<Integer>> call = RestUtils.getService(context).getDayPracticeTopicIdByPaperIdAndGroupId(String.valueOf(questions.get(0).getPaperId()),String.valueOf(KJBUtils.getGroupIdByKjbLib(context)));
                call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseModle<Integer> integerBaseModle) {
                        dismissProgressDialog();
                        int topicId = integerBaseModle.getResInfo();
                        // A topic id of 0 means there is no discussion for this paper. Otherwise
                        // the detail page opens with the visible question's paperId and its
                        // 1-based number, the pager index plus one.
                        if (topicId != 0) {
                            com.evdanix.duiba.kjb_lib.util.IntentUtil.jumpNewsDetail(SeeSolutionActivity.this,topicId,false,questions.get(seeSolutionVp.getCurrentItem()).getPaperId(),seeSolutionVp.getCurrentItem() + 1,0);
                        } else {
                            showToast(getString(R.string.kjb_exe_text_no_today_liao));
                        }
                    }

                    public void onFailure() {
                        dismissProgressDialog();
                    }
                });
                addRetrofitCall(call);
            }
        }
    };

    /**
     * Picks one of two lookup paths, by paper id or by date. Each path shows the score from a
     * local UserResult or requests it, then builds the pager from local questions or fetches the
     * paper first.
     */
    private void initOpration() {
        barBack.setOnClickListener(onClickListener);
        barTitle.setText(resources.getString(R.string.kjb_exe_see_solution));
        try {
            if (paperId != 0) {
                // A local score row found by id fills the labels at once; otherwise getUserScore
                // fetches it and fills them when it answers.
                userResult = DB.getDB(getApplicationContext()).findFirst(Selector.from(UserResult.class).where("id", "=", paperId));
                if (userResult != null) {
                    seeSolutionAccuracyTv.setText(userResult.getUpre() + "%");
                    seeSolutionTimerTv.setText(com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpUseTime()));
                } else {
                    getUserScore(KJBUtils.getUserIdByKjbLib(context), paperId);
                }

                questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("paperId", "=", paperId));
                // The server is asked only when no local questions exist for this paper; the
                // progress dialog shown after enqueue is dismissed by either callback.
                if (questions == null || questions.size() <= 0) {
                    //如果没有这张试卷的数据,请求接口获取服务器的数据
                    Call<BaseModle<AnswerResInfo>> call = RestUtils.getService(context).getExerisePaper(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(paperId));
                    call.enqueue(new ApiCallBackNoAlert<BaseModle<AnswerResInfo>>(getApplicationContext()) {
                        @Override
                        public void onSuccess(BaseModle<AnswerResInfo> answerResInfoBaseModle) {
                            AnswerResInfo resInfo = answerResInfoBaseModle.getResInfo();
                            resInfo.getUp();
                            List<UserResultInfo> upas = resInfo.getUpas();  //用户答案
                            Paper paper = resInfo.getPaper();
                            List<Question> titles = resInfo.getTitles();
                            // Each fetched question gets the current group id, the paper's start
                            // date as yyyy-MM-dd (the same format the date path queries startTime
                            // with), isSubmit 1, and the answer at the same index in upas. The i <
                            // upas.size() check covers a shorter answer list.
                            if ((titles != null && titles.size() > 0)) {
                                for (int i = 0; i < titles.size(); i++) {
                                    titles.get(i).setGroupId(KJBUtils.getGroupIdByKjbLib(context)); //设置groupid
                                    if (paper != null) {
                                        String startTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(paper.getStartTime(), "yyyy-MM-dd");
                                        titles.get(i).setStartTime(startTime);
                                    }
                                    titles.get(i).setIsSubmit(1);
                                    if (upas != null && upas.size() > 0 && i < upas.size()) {
                                        titles.get(i).setSelectAnswer(upas.get(i).getAnswer());
                                    }
                                }
                                try {
                                    DB.getDB(getApplicationContext()).saveOrUpdateAll(titles);
                                    if (paper != null) {
                                        DB.getDB(getApplicationContext()).saveOrUpdate(paper);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            dismissProgressDialog();
                            // The activity list is replaced even when titles is null or empty; in
                            // that case initViewPagerOpration sets no adapter. Answers are then
                            // applied again by matching question ids.
                            questions = titles;
                            userResultInfos = upas;
                            updateServerSelectAnswerToLocal();
                            initViewPagerOpration();
                            initViewOpration();
                        }

                        public void onFailure() {
                            dismissProgressDialog();
                        }
                    });
                    addRetrofitCall(call);
                    showProgressDialog();
                } else {
                    initViewPagerOpration();
                    initViewOpration();
                }
            } else if (!TextUtils.isEmpty(paperTime)) {
                //按日期查找本地保存的成绩
                userResult = DB.getDB(getApplicationContext()).findFirst(Selector.from(UserResult.class).where("staTimeYMD", "=", paperTime).and("groupId", "=", KJBUtils.getGroupIdByKjbLib(context)));
                if (userResult != null) {
                    //证明数据库有这条数据
                    seeSolutionAccuracyTv.setText(userResult.getUpre() + "%");
                    seeSolutionTimerTv.setText(com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpUseTime()));
                } else {
                    //证明数据库没有存数据,从题目表找paperId
                    questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("startTime", "=", paperTime).and("groupId", "=", KJBUtils.getGroupIdByKjbLib(context)));
                    if (questions != null && questions.size() > 0) {
                        getUserScore(KJBUtils.getUserIdByKjbLib(context), questions.get(0).getPaperId());
                    }
                }
                // The same query runs in both branches above, so questions is always read fresh
                // here before deciding whether to fetch.
                questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("startTime", "=", paperTime).and("groupId", "=", KJBUtils.getGroupIdByKjbLib(context)));
                if (questions == null || questions.size() <= 0) {
                    //没有就请求服务器
                    Call<BaseModle<PaperByDate>> call = RestUtils.getService(context).getcePaper(String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getUserIdByKjbLib(context)), paperTime);
                    call.enqueue(new ApiCallBackNoAlert<BaseModle<PaperByDate>>(getApplicationContext()) {
                        @Override
                        public void onSuccess(BaseModle<PaperByDate> paperByDateBaseModle) {
                            PaperByDate resInfo = paperByDateBaseModle.getResInfo();
                            Paper paper = resInfo.getPaper();
                            List<Question> titles = resInfo.getTitles();
                            List<UserResultInfo> upas = resInfo.getUpas();
                            if ((titles != null && titles.size() > 0)) {
                                for (Question question : titles) {
                                    question.setGroupId(KJBUtils.getGroupIdByKjbLib(context));
                                    if (paper != null) {
                                        String startTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(paper.getStartTime(), "yyyy-MM-dd");
                                        question.setStartTime(startTime);
                                    }
                                    // Questions fetched by date are stored with isSubmit 0, unlike
                                    // the paper-id path, which stores 1.
                                    question.setIsSubmit(0);
                                }
                                try {
                                    DB.getDB(getApplicationContext()).saveOrUpdateAll(titles);
                                    if (paper != null) {
                                        DB.getDB(getApplicationContext()).saveOrUpdate(paper);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            dismissProgressDialog();
                            questions = titles;
                            userResultInfos = upas;
                            updateServerSelectAnswerToLocal();
                            initViewPagerOpration();
                            initViewOpration();
                            // This callback runs only when no local questions existed, so the
                            // score request in the lookup above was skipped; it is made now with
                            // the fetched paper's id.
                            if (userResult == null && questions != null && questions.size() > 0) {
                                //这个时候去请求用户汇总信息
                                getUserScore(KJBUtils.getUserIdByKjbLib(context), questions.get(0).getPaperId());
                            }
                            if (!TextUtils.isEmpty(paperTime)) {
                                // A finished paper gets its date recorded in the calendar table.
                                if (isDoit == 1) {
                                    //代表是做完的试卷
                                    insertIsAnswerState(paperTime);
                                }
                            }
                        }

                        public void onFailure() {
                            dismissProgressDialog();
                        }
                    });
                    addRetrofitCall(call);
                    showProgressDialog();
                } else {
                    initViewPagerOpration();
                    initViewOpration();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only once the questions are available, so the buttons never step through an empty
     * pager.
     */
    private void initViewOpration() {
        seeSolutionUpLayout.setOnClickListener(onClickListener);
        seeSolutionNextLayout.setOnClickListener(onClickListener);
    }

    private void initViewPagerOpration() {
        // The adapter is set only for a non-empty list, but the page listener is attached in every
        // case.
        if (questions != null && questions.size() > 0) {
            supportFragmentManager = this.getSupportFragmentManager();
            myAnswerPagerAdapter = new MyAnswerPagerAdapter(supportFragmentManager, questions);
            seeSolutionVp.setAdapter(myAnswerPagerAdapter);
        }
        seeSolutionVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("AA", "AAA");
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the shared position, so the previous/next buttons continue from
                // the page actually shown.
                currentPosition = position;
                Log.i("ss", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("ss", state + "");
                // On every scroll state change, each fragment created so far is told to pause its
                // media, so nothing keeps playing from a page being left.
                for (SeeSolutionFragment seeSolutionFragment : seeSolutionFragments) {
                    seeSolutionFragment.pauseMedia();
                }
            }
        });
    }

    /**
     * Builds one SeeSolutionFragment per question, with the count taken from the list passed to
     * its constructor.
     */
    private class MyAnswerPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragments;
        private List<Question> questions;
        private int nextPosition;


        public void setNextPosition(int nextPosition) {
            this.nextPosition = nextPosition;
            notifyDataSetChanged();
        }

        /**
         * This constructor leaves questions unset, so only the two-argument form gives getCount a
         * list.
         */
        public MyAnswerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyAnswerPagerAdapter(FragmentManager fm, List<Question> questions) {
            super(fm);
            this.fragmentManager = fm;
            this.questions = questions;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the first page built replaces the -1 sentinel, usually with 0.
            if (currentPosition == -1) {
                currentPosition = position;
            }
            // Each fragment receives its own index, the whole question list and the paper id as
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putInt("exePaperIndex", position);
            bundle.putSerializable("exePaperarray", (ArrayList) questions);
            bundle.putInt("exePaperId", paperId);
            SeeSolutionFragment seeSolutionFragment = new SeeSolutionFragment();
            seeSolutionFragment.setArguments(bundle);
            seeSolutionFragments.add(seeSolutionFragment);
            return seeSolutionFragment;
        }

        @Override
        public int getCount() {
            // One page per question in the list handed to the constructor.
            return questions.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the title bar's back button: it opens the same activity first, then
        // the default handling finishes this one.
        IntentUtil.jumpCallWarFirstActivity(this);
        super.onBackPressed();
    }


    /**
     * Records a date in the calendar table, at most once per date and group.
     */
    private void insertIsAnswerState(String dataStr) {
        dbOpenHelper = new HositoryDB(getApplicationContext(), "Calendar.db");
        db = dbOpenHelper.getWritableDatabase();
        // The hyphens are removed, so a value shaped yyyy-MM-dd is stored as yyyyMMdd, matching
        // the time column's query format.
        String s = dataStr.replace("-", "");
        String groupId = String.valueOf(KJBUtils.getGroupIdByKjbLib(context));
        cur = db.rawQuery("select * from Calendar where time=? and groupId=?", new String[]{s, groupId});
        // A row is inserted only when none exists for this date and group, so repeated visits add
        // no duplicates. The database stays open in the field until onDestroy closes it.
        if (cur.getCount() == 0) {
            db.execSQL("insert into Calendar(time,ifDoit,groupId) values(?,1 ,?)", new Object[]{s, groupId});
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Fetches the user's score for a paper and saves a non-null UserResult locally, so later opens
     * find it by id or date. It then fills the accuracy and time labels. A null result clears
     * userResult and leaves the labels unchanged.
     */
    public void getUserScore(int userId, int paperId) {
        Call<BaseModle<UserScore>> call = RestUtils.getService(context).getUserScore(String.valueOf(userId), String.valueOf(paperId));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<UserScore>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseModle<UserScore> userResultBaseModle) {
                UserScore userScore = userResultBaseModle.getResInfo();
                UserResult ppo = userScore.getUserResult();
                if (ppo != null) {
                    ppo.getUserKv();
                    try {
                        DB.getDB(getApplicationContext()).saveOrUpdate(ppo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // The progress dialog is dismissed here as well as in onFailure, since this
                // request can run while the dialog from a paper fetch is still showing.
                dismissProgressDialog();
                userResult = ppo;
                if (userResult != null) {
                    seeSolutionAccuracyTv.setText(userResult.getUpre() + "%");
                    seeSolutionTimerTv.setText(com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpUseTime()));
                }
            }

            public void onFailure() {
                dismissProgressDialog();
            }
        });
        addRetrofitCall(call);
    }
}
