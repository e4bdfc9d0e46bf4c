/*
 * Shows an answer card for one exam paper as a grid of numbered cells, runs an elapsed-time clock,
 * and submits the user's answers to the server. onCreate calls initResources, initView and
 * initOpration in that order. initResources reads the paper id, paper date and starting time from
 * the intent. initView builds the confirm dialog, and initOpration loads the questions from the
 * local DB, starts the clock and fills the grid. The questions list, the minute/second counters,
 * paperId and paperTime are shared by the dialog, the Retrofit callbacks, the timer handler and
 * the adapter. After submitting, the activity stores the submit state locally, marks the day in
 * the Calendar table and opens the result screen.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.db.HositoryDB;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.dialog.AlertPop;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 答题卡界面
 */
public class AnswerCardActivity extends BaseActivity {

    private AnswerCardGvAdapter answerCardGvAdapter;
    private TextView answerCardTimeTv;
    private GridView answerCardListGv;
    private TextView answerCardSubmitTv;
    private AlertPop popConfirm;
    private Timer timer;
    private IconTextView barBack;
    private TextView barTitle;
    private TextView barRight;
    private Resources resources;
    private Intent intent;
    /**
     * Elapsed answer time shown on the card. The handler increments it once per second, and
     * submission sends it as minute * 60 + second.
     */
    private int second;
    private int minute;
    /**
     * Number of questions with a usable answer. It is reset and recounted each time the submit
     * dialog is confirmed.
     */
    private int userSelectecNun = 0;//用户选中的个数
    /**
     * Stays null if neither paperId nor paperTime selects any rows. The grid, the timer and the
     * submit logic all check for this.
     */
    private List<Question> questions = null;
    private HositoryDB dbOpenHelper = null;
    private SQLiteDatabase db;
    private Cursor cur = null;
    /**
     * Zero means no paper id was passed. The questions are then looked up by paperTime, and the id
     * is taken from the first question at submit time.
     */
    public int paperId = 0;
    /**
     * Paper date used to query questions by startTime. Its dashes are stripped before it is
     * matched against Calendar.time.
     */
    private String paperTime = "";

    /**
     * The call order matters: initResources must fill paperId and paperTime before initOpration
     * queries them, and initView must create popConfirm before the submit button can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_exe_activity_answer_card);
        initResources();
        initView();
        initOpration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking. It is paired with the matching calls in onPause.
        MobclickAgent.onResume(getApplicationContext());
        MobclickAgent.onPageStart(getString(R.string.kjb_exe_text_exe_answet_card));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
        MobclickAgent.onPageEnd(getString(R.string.kjb_exe_text_exe_answet_card));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks reaching the handler after the activity is
        // gone. db is only opened by updateIsAnswerState, so it may still be null here.
        if(timer != null){
            timer.cancel();
        }
        if(db!=null &&db.isOpen()){
            db.close();
        }
    }

    /**
     * 修改日历数据库标记--是否已经做过题目
     * @param paperTime
     */
    private void updateIsAnswerState(String paperTime) {
        //更新日历表状态
        dbOpenHelper = new HositoryDB(getApplicationContext(), "Calendar.db");
        // Kept in the field rather than a local so that onDestroy can close it.
        db = dbOpenHelper.getWritableDatabase();
        // Turns a yyyy-MM-dd string into yyyyMMdd, the form compared with Calendar.time.
        String currentTimeStr = paperTime.replace("-", "");
        String groupIdStr = String.valueOf(KJBUtils.getGroupIdByKjbLib(context));
        //更新试题对应的日历是否已经做过
        cur = db.rawQuery("select * from Calendar where time=? and groupId=?", new String[]{currentTimeStr, groupIdStr});
        cur.getCount();
        // ifDoit is set only when exactly one row matches this date and group. With zero or
        // several matches the table is left unchanged.
        if (cur.getCount() == 1) {
            db.execSQL("update Calendar set ifDoit=1 where time=? and groupId=?", new Object[]{currentTimeStr, groupIdStr});
        }
        if (cur != null) {
            cur.close();
        }
    }

    private void initResources() {
        resources = getResources();
        intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        // finish() does not return, so initView and initOpration still run afterwards with the
        // default field values.
        if (bundleExtra == null) {
            finish();
        } else {
            // The bundle keys carry minutes, seconds, paper id and paper date. Missing ints
            // default to 0.
            minute = bundleExtra.getInt("intValue", 0);
            second = bundleExtra.getInt("intValue02", 0);
            paperId = bundleExtra.getInt("intValue03", 0);
            paperTime = bundleExtra.getString("stringValue");
            // The timer fires immediately with delay 0, and each tick increments second before
            // displaying it. Decrementing here makes the first tick show the passed value. For
            // example, 3 min 10 s is stored as second 9, and the first tick shows 03:10.
            second--;
        }
    }

    private void initView() {
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barRight = (TextView) findViewById(R.id.bar_right);
        answerCardTimeTv = (TextView) findViewById(R.id.answer_card_time_tv);
        answerCardListGv = (GridView) findViewById(R.id.answer_card_list_gv);
        answerCardSubmitTv = (TextView) findViewById(R.id.answer_card_submit_tv);

        // Applies the host colours from KJBUtils to the title bar. A colour value of 0 means none
        // is configured, so fixed grey defaults are used instead.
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

        popConfirm = new AlertPop(this, resources.getString(R.string.kjb_lib_confirm_submit), "", "", "", false, new AlertPop.AlertPopListner() {

            @Override
            public void alertPopConcelClick(boolean isWhetherAlert) {

            }

            /**
             * 提交答案并跳转的问题
             */
            @Override
            public void alertPopComfirmClick(boolean isWhetherAlert) {
                // Reset because the dialog can be confirmed several times. Each confirm recounts
                // from scratch over all questions.
                userSelectecNun = 0;
                int tyoeCode;
                StringBuffer sb = new StringBuffer("");
                // Builds "id=answer" entries joined by "_". Questions with an empty answer add
                // nothing.
                for (Question question : questions) {
                    int questionId = question.getId();
                    tyoeCode = question.getTypeCode();
                    String selectAnswer = question.getSelectAnswer();
                    // For multiple choice (type 2), the letters are sorted and separated by
                    // spaces. For example, answer "CA" on question 12 becomes "12=A C".
                    if(!TextUtils.isEmpty(selectAnswer) && tyoeCode == 2){//多选题
                        userSelectecNun++;
                        char[] chars = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.sortStrByChar(selectAnswer.toCharArray());
                        StringBuffer charBuffer = new StringBuffer();
                        for (int i = 0; i < chars.length; i++) {
                            if(i==0){
                                charBuffer.append(chars[i]);
                            }else{
                                charBuffer.append(" "+chars[i]);
                            }
                        }
                        selectAnswer = charBuffer.toString();
                        if (sb.length() == 0) {
                            sb.append(questionId + "=" + selectAnswer);
                        } else {
                            sb.append("_" + questionId + "=" + selectAnswer);
                        }
                    }else if(!TextUtils.isEmpty(selectAnswer) && selectAnswer.length() == 1){//单选题
                        userSelectecNun++;
                        if (tyoeCode == 1) {
                            if (sb.length() == 0) {
                                sb.append(questionId + "=" + selectAnswer);
                            } else {
                                sb.append("_" + questionId + "=" + selectAnswer);
                            }
                        } else if (!TextUtils.isEmpty(selectAnswer) && tyoeCode == 3) {//判断题
                            String tureOrFalseStr = formatTureOrFalse(selectAnswer);
                            if (sb.length() == 0) {
                                sb.append(questionId + "=" + tureOrFalseStr);
                            } else {
                                sb.append("_" + questionId + "=" + tureOrFalseStr);
                            }
                        }
                    }
                }
                // Total seconds sent to the server. For example, 2 min 5 s gives 125.
                int replyTime = minute * 60 + second;
                String submitResult = sb.toString();
                // The checks run in order: every question answered, paper not already submitted,
                // and answer string non-empty. Only when all three pass is the request sent.
                if(questions.isEmpty() || userSelectecNun != questions.size()){//判断用户是否已经做完题目
                    showToast(getString(R.string.kjb_exe_text_exe_please_write_after_submit));
                }else if(questions.get(0).getIsSubmit()==1){//判断题目是否已经提交过
                        showToast(getString(R.string.kjb_exe_text_already_submit));
                }else if(!TextUtils.isEmpty(submitResult)){
                    showProgressDialog();
                    // A paperId passed in the intent wins. Otherwise both remaining branches take
                    // the id from the first loaded question and store it in the field.
                    if (paperId != 0) {
                        submitAnswer(paperId, replyTime, submitResult);
                    } else if (TextUtils.isEmpty(paperTime)) {
                        paperId = (questions.get(0)).getPaperId();
                        submitAnswer(paperId, replyTime, submitResult);
                    } else {
                        paperId = (questions.get(0)).getPaperId();
                        submitAnswer(paperId, replyTime, submitResult);
                    }
                }else{
                    showToast(getString(R.string.kjb_exe_text_exe_please_write_after_submit));
                    dismissProgressDialog();
                }
                // The dialog is dismissed whichever branch ran, including the toast-only ones.
                if (popConfirm.isShowing()) {
                    popConfirm.dismiss();
                }
            }
        });
    }

    /**
     * Sends user id, paper id, reply time and the answer string as strings. The callbacks then
     * persist the outcome and leave the activity.
     */
    private void submitAnswer(final int paperId, int replyTime, String submitResult) {
        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).submitAnswer
                (
                        String.valueOf(KJBUtils.getUserIdByKjbLib(getApplicationContext())),
                        String.valueOf(paperId),
                        String.valueOf(replyTime),
                        submitResult
                );
        call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseModle<Integer> baseModle) {
                // Stops the clock so that the time stored and shown afterwards no longer changes.
                if(timer != null){
                    timer.cancel();
                }
                if (questions != null && questions.size() > 0) {
                    for (Question question : questions) {
                        // Setting isSubmit to 1 makes a later visit hide the submit button and
                        // show the stored answerTime instead of running the clock.
                        question.setIsSubmit(1);
                        question.setAnswerTime(minute * 60 + second);
                    }
                    try {
                        DB.getDB(getApplicationContext()).saveOrUpdateAll(questions);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgressDialog();
                showToast(getString(R.string.kjb_exe_text_exe_submit_succsess));

                //更新日历是否已经考试状态
                if (!TextUtils.isEmpty(paperTime)) {
                    updateIsAnswerState(paperTime);
                } else {
                    String dataStr = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(System.currentTimeMillis(), "yyyy-MM-dd");
                    updateIsAnswerState(dataStr);
                }
                // With a paperTime, the result screen gets the paper id of the first question.
                // Otherwise it uses the paperId parameter and navigates only when that is
                // non-zero.
                if (!TextUtils.isEmpty(paperTime)) { //如果时间不为null,说明是每日一练的试卷需要转换一下
                    if (questions != null && questions.size() > 0) {
                        int paperIdByTime = questions.get(0).getPaperId();
                        IntentUtil.jumpSubmitAfterActivity(AnswerCardActivity.this, 1, paperIdByTime);
                        setResult(AnswerActivity.ResultCode);
                        finish();
                        overridePendingTransition(R.anim.kjb_exe_push_up_in, R.anim.kjb_exe_push_up_out);
                    }
                } else {
                    if (paperId != 0) {
                        IntentUtil.jumpSubmitAfterActivity(AnswerCardActivity.this, 1, paperId);
                        setResult(AnswerActivity.ResultCode);
                        finish();
                        overridePendingTransition(R.anim.kjb_exe_push_up_in, R.anim.kjb_exe_push_up_out);
                    }
                }
            }

            // On failure the questions are saved with isSubmit 0 and the elapsed time. Reopening
            // them therefore restarts the clock, and the result screen is told the network submit
            // failed.
            public void onFailure() {
                if(timer != null){
                    timer.cancel();
                }
                if (questions != null && questions.size() > 0) {
                    for (Question question : questions) {
                        question.setIsSubmit(0);
                        question.setAnswerTime(minute * 60 + second);
                    }
                    try {
                        DB.getDB(getApplicationContext()).saveOrUpdateAll(questions);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgressDialog();
                showToast(getString(R.string.kjb_exe_text_submit_erres));
                IntentUtil.jumpSubmitAfterActivity(AnswerCardActivity.this, 0, paperId);//0:表示联网提交不成功
                finish();
                overridePendingTransition(R.anim.kjb_exe_push_up_in, R.anim.kjb_exe_push_up_out);
            }
        });
        addRetrofitCall(call);
    }

    private void initOpration() {
        barBack.setOnClickListener(onClickListener);
        barTitle.setText(resources.getString(R.string.kjb_exe_answer_card));
        initAnswerCardGvDataOrOpration();
        answerCardSubmitTv.setOnClickListener(onClickListener);
    }

    /**
     * Lookup precedence is paperId first, then paperTime together with the current group. With
     * neither, questions stays null and the grid and clock are left untouched.
     */
    private void initAnswerCardGvDataOrOpration() {
        try {
            if (paperId != 0) {
                questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("paperId", "=", paperId));
            } else if (!TextUtils.isEmpty(paperTime)) {
                questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("startTime", "=", paperTime).and("groupId", "=", KJBUtils.getGroupIdByKjbLib(getApplicationContext())));
            }
            /**
             * 根据试卷的答题状态来确定是否显示答题时间和提交按钮
             */
            if (null != questions && questions.size() > 0) {
                // A submitted paper cannot be submitted again, so its button is hidden. initTimer
                // then shows the stored time instead of counting.
                if((questions.get(0)).getIsSubmit() == 1){
                    answerCardSubmitTv.setVisibility(View.GONE);
                }
                initTimer();
                initAnswerCardGv(questions);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initTimer() {
        // An unsubmitted paper gets a tick every second starting at once, and the handler advances
        // the clock. A submitted one only displays its stored answerTime.
        if(null != questions && questions.get(0).getIsSubmit()!=1){//试卷没有提交
            final MyHandler handler = new MyHandler();
            TimerTask timerTas = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, so the label and the counters are only
                    // changed through the handler.
                    handler.sendEmptyMessage(1);
                }
            };
            timer = new Timer();
            timer.schedule(timerTas, 0, 1000);
        }else if(null != questions && questions.size() > 0 ){
            // Splits stored seconds into minutes and seconds. For example, 125 gives 2 and 5.
            int answerSecend = (questions.get(0)).getAnswerTime();
            int minute = answerSecend/60;
            int secend = answerSecend%60;
            String answerTimeStr = AnswerActivity.formatSecend2TimeStr(minute,secend);
            answerCardTimeTv.setText(answerTimeStr);
        }
    }

    private void initAnswerCardGv(List<Question> questions) {
        if (null != questions && questions.size() > 0) {
            answerCardGvAdapter = new AnswerCardGvAdapter(questions, getApplicationContext());
            answerCardListGv.setAdapter(answerCardGvAdapter);
            answerCardListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reopens the answer screen at the tapped question's position, then closes the
                    // card.
                    IntentUtil.jumpAnswerActivity(AnswerCardActivity.this, 0, false, null, false, position);
                    finish();
                }
            });
        }
    }

    /**
     * Maps option "A" to the true text and "B" to the false text. Any other value gives an empty
     * string.
     */
    private String formatTureOrFalse(String selectStr) {
        String tureOrFalseFormatAfter = "";
        if ("A".equals(selectStr)) {//正确
            tureOrFalseFormatAfter = resources.getString(R.string.kjb_exe_ture_text);
        } else if ("B".equals(selectStr)) {
            tureOrFalseFormatAfter = resources.getString(R.string.kjb_exe_false_text);
        }
        return tureOrFalseFormatAfter;
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            // The back button and the submit button share this listener, and the view id decides
            // which is handled.
            if (clickId == R.id.bar_back) {
                finish();
            } else if (clickId == R.id.answer_card_submit_tv) {
                showSubmitDialog();
            }
        }
    };

    private void showSubmitDialog() {
        popConfirm.show();
    }

    public class AnswerCardGvAdapter extends BaseAdapter {
        private List<Question> questions;
        private Context context;

        public AnswerCardGvAdapter(List<Question> questions,
                                   Context context) {
            this.questions = questions;
            this.context = context;
        }

        public AnswerCardGvAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the 1-based display number rather than the Question itself.
            return position + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, without reusing convertView. Its background
            // and text colour show whether the question has an answer.
            TextView answerCardNumTv = new TextView(context);
            answerCardNumTv.setTextSize(18);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            answerCardNumTv.setLayoutParams(params);
            answerCardNumTv.setGravity(Gravity.CENTER);
            answerCardNumTv.setText(String.valueOf(position + 1));
            if (!TextUtils.isEmpty(questions.get(position).getSelectAnswer())) {
                answerCardNumTv.setBackgroundResource(R.drawable.kjb_exe_shape_answer_card_selected);
                answerCardNumTv.setTextColor(Color.WHITE);
            } else {
                answerCardNumTv.setBackgroundResource(R.drawable.kjb_exe_shape_answer_card_no_selected);
                answerCardNumTv.setTextColor(resources.getColor(R.color.kjb_exe_black_lll));
            }
            return answerCardNumTv;
        }
    }

    class MyHandler extends Handler {
        MyHandler() {
            super();
        }

        MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int whar = msg.what;
            if (whar == 1) {
                // 在此更新UI
                second++;
                // Rolls 60 seconds over into the next minute. For example, 4:59 plus one tick
                // gives 5:00.
                if (second == 60 || second > 60) {
                    minute++;
                    second = 0;
                }
                String nimuteBuff = String.valueOf(second);
                String hourBuff = String.valueOf(minute);
                final String nimuteStr;
                final String hourStr;

                // Pads both parts to two digits. For example, minute 3 and second 7 display as
                // 03:07.
                if (nimuteBuff.length() == 1) {
                    nimuteStr = "0" + second;
                } else {
                    nimuteStr = nimuteBuff;
                }

                if (hourBuff.length() == 1) {
                    hourStr = "0" + hourBuff;
                } else {
                    hourStr = hourBuff;
                }

                // When the minute count reaches 60, the user is told and the clock stops. The
                // label still shows 60:00.
                if (hourBuff.equals("60")) {
                    showToast(getString(R.string.kjb_exe_text_submit_le));
                    if(timer !=null){
                        timer.cancel();
                    }
                }
                answerCardTimeTv.setText(hourStr + ":"
                        + nimuteStr);
            }
        }
    }
}
