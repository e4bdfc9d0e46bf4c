/*
 * Drives a discovery screen whose menu rows open other screens and carry counters and red dots.
 * initData binds the rows from the inflated layout, hides rows that do not apply, registers this
 * fragment as the click listener of all thirteen rows, then calls initOthers. initOthers sets the
 * update dot from preferences and, for a logged-in user, asks the server for a reply count. A
 * worker thread then reads the collected, wrong and unfinished-paper counts from the local
 * database and posts them to the UI through serverHandler. The same thread computes left_score and
 * right_score, which onSuccess turns into the score-prediction dot, while onClick routes each row
 * to its screen and, for several rows, logs an analytics event.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Callback_bean;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.FollowWeChatActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankMessageListActivity;
import com.example.duia.olqbank.ui.OlqbankUpDateActivity_;
import com.example.duia.olqbank.ui.find.OlqbankCollectActivity;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.ui.find.OlqbankNoFinishActivity;
import com.example.duia.olqbank.ui.find.OlqbankScroeYuCeActivity;
import com.example.duia.olqbank.ui.find.WebTeacherActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

import retrofit2.Call;
import retrofit2.Response;

@EFragment
public class OlqbankDiscoveryFragment extends OlqbankBaseFragment implements View.OnClickListener {
    /**
     * Message code that the worker thread in initOthers sends to serverHandler and that onSuccess
     * switches on. Inside the switch the name resolves to this int, while in "new ServerHandler()"
     * it resolves to the handler class.
     */
    private static final int ServerHandler = 2;
    /**
     * Clickable menu rows; initListener makes this fragment the listener for each one, and onClick
     * tells them apart by view id.
     */
    private RelativeLayout rl_find_yuce, rl_find_circle, rl_find_no_complete, rl_find_error, rl_find_collect, rl_find_sendques,
            rl_find_kjb_jinghua, rl_find_baoban, rl_find_update, consultant_teacher, rl_find_weixindingyue, rl_find_message_notification,
            rl_find_kjb_tiwen;
    /**
     * Red-dot badges: the prediction dot is driven by left_score and right_score, the question dot
     * by the reply count from http_method, and the circle dot is hidden when the user is not
     * logged in.
     */
    private SimpleDraweeView iv_find_yuce_red, iv_find_circle_red, iv_find_ques_red;
    /**
     * Counters filled on the UI thread from the database counts read in initOthers' worker thread.
     */
    private TextView tv_find_no_complete_count, tv_find_error_count, tv_find_collect_count;
    /**
     * Shown when the per-SKU "update_remind" preference is true; clicking the update row clears
     * that preference.
     */
    private SimpleDraweeView iv_find_update_red;
    private LinearLayout ll_find_bottom;

    @Override
    public View initView() {
        // Inflates with a null parent; initData later looks the rows up in the inherited view
        // field.
        return View.inflate(context, R.layout.fragment_olqbank_discovery, null);
    }

    @Override
    public void initData() {
        rl_find_yuce = (RelativeLayout) view.findViewById(R.id.rl_find_yuce);
        rl_find_circle = (RelativeLayout) view.findViewById(R.id.rl_find_circle);
        rl_find_no_complete = (RelativeLayout) view.findViewById(R.id.rl_find_no_complete);
        rl_find_error = (RelativeLayout) view.findViewById(R.id.rl_find_error);
        rl_find_collect = (RelativeLayout) view.findViewById(R.id.rl_find_collect);
        rl_find_sendques = (RelativeLayout) view.findViewById(R.id.rl_find_sendques);
        rl_find_kjb_jinghua = (RelativeLayout) view.findViewById(R.id.rl_find_kjb_jinghua);
        rl_find_baoban = (RelativeLayout) view.findViewById(R.id.rl_find_baoban);
        rl_find_update = (RelativeLayout) view.findViewById(R.id.rl_find_update);
        consultant_teacher = (RelativeLayout) view.findViewById(R.id.consultant_teacher);
        rl_find_weixindingyue = (RelativeLayout) view.findViewById(R.id.rl_find_weixindingyue);
        rl_find_message_notification = (RelativeLayout) view.findViewById(R.id.rl_find_message_notification);
        rl_find_kjb_tiwen = (RelativeLayout) view.findViewById(R.id.rl_find_kjb_tiwen);
        iv_find_yuce_red = (SimpleDraweeView) view.findViewById(R.id.iv_find_yuce_red);
        iv_find_circle_red = (SimpleDraweeView) view.findViewById(R.id.iv_find_circle_red);
        iv_find_ques_red = (SimpleDraweeView) view.findViewById(R.id.iv_find_ques_red);
        tv_find_no_complete_count = (TextView) view.findViewById(R.id.tv_find_no_complete_count);
        tv_find_error_count = (TextView) view.findViewById(R.id.tv_find_error_count);
        tv_find_collect_count = (TextView) view.findViewById(R.id.tv_find_collect_count);
        iv_find_update_red = (SimpleDraweeView) view.findViewById(R.id.iv_find_update_red);


        // Bottom section, hidden only when the two fixed literals below are equal.
        ll_find_bottom = (LinearLayout) view.findViewById(R.id.ll_find_bottom);

        // Compares two string literals, so the outcome is fixed by the literals themselves; as
        // written they differ, and the bottom section stays visible.
        if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
            ll_find_bottom.setVisibility(View.GONE);
        }

        //微信公众号功能，有就显示 ，没有绑定再隐藏
        String wechat_code = PrefUtils.getString(context, "wechat_code", "");
        if (TextUtils.isEmpty(wechat_code)) {
            rl_find_weixindingyue.setVisibility(View.GONE);
        }

        // Listeners are attached after every findViewById above, because initListener dereferences
        // each row field.
        initListener();

        // Starts the preference, network and database work only once all views are bound, since
        // that work writes into them.
        initOthers();
    }

    /**
     * Sends an asynchronous request with the cached user id, and on a successful reply toggles the
     * question red dot; it is called from initOthers only when the user is logged in.
     */
    public void http_method() {
        Call<Callback_bean> call = RetrofitUtilOlqbank.getService().myNewCall("1", Cache.getUserid() + "", "26");
        call.enqueue(new retrofit2.Callback<Callback_bean>() {

            @Override
            public void onResponse(Call<Callback_bean> call, Response<Callback_bean> response) {
                Callback_bean onlineHttpBean = response.body();
                // A missing body or missing resInfo leaves the dot as it was instead of throwing.
                if (onlineHttpBean == null || onlineHttpBean.getResInfo() == null) {
                    return;
                }
                // Only state 0 is acted on; any other state also leaves the dot untouched.
                if (onlineHttpBean.getState() == 0) {
                    // For example, a replyCount of 3 shows the dot and a replyCount of 0 hides it.
                    if (onlineHttpBean.getResInfo().getReplyCount() > 0) {
                        iv_find_ques_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_find_ques_red.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Callback_bean> call, Throwable t) {
            }
        });
    }


    /**
     * Receives UI-side work from initOthers' worker thread, both the posted counter updates and
     * the message that refreshes the prediction dot.
     */
    private Handler serverHandler = new ServerHandler() {
        public void onSuccess(int what, android.os.Bundle data) {
            super.onSuccess(what, data);
            switch (what) {
                case ServerHandler:
                    // left_score and right_score are written by the worker thread before it sends
                    // the message, so they are already set when this case runs; either flag alone
                    // is enough to show the dot.
                    if (left_score || right_score) {
                        iv_find_yuce_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_find_yuce_red.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;

        public void onFail(String str) {
            // Only defers to the parent handler.
            super.onFail(str);
        }


    };

    /**
     * Runs in two phases: a quick part on the calling thread for preferences and login, then a
     * worker thread for database reads and score comparisons. Each phase catches its own
     * exceptions and only logs them.
     */
    private void initOthers() {
        // The key is suffixed with the SKU code, so each SKU keeps its own update flag.
        boolean update_remind = PrefUtils.getBoolean(context, "update_remind" + Cache.getVersion().getSkuCode()
                , false);
        if (update_remind) {
            iv_find_update_red.setVisibility(View.VISIBLE);
        } else {
            iv_find_update_red.setVisibility(View.GONE);
        }
        try {
            if (getActivity() != null) {
                // is_login is cached here and read later by onClick for the question row.
                is_login = LoginUtils.isLogin(getActivity());
                if (is_login) {
                    http_method();
                    getReplaysCount();
                } else {
                    iv_find_circle_red.setVisibility(View.GONE);
                }
            } else {
                LogUtils.e("initOthers：getActivity()为空");
            }
        } catch (Exception e) {
            LogUtils.e("1崩溃了initOthers：" + e.toString());
        }
        // Database reads run off the calling thread; every view change they lead to goes back
        // through serverHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int collectTitleNum = new UserTitleCollect_Dao(context).getTitleNum();
                    int wrongTitleNum = new UserTitleWrong_Dao(context).getTitleNum();
                    List<Userpaper> userPaper = new Userpaper_Dao(context).getUserPaper();
                    // Posts to the handler so the TextViews are updated on the handler's thread
                    // rather than on this worker thread.
                    serverHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Zero or negative counts both display as "0".
                            if (collectTitleNum <= 0) {
                                tv_find_collect_count.setText("0");
                            } else {
                                tv_find_collect_count.setText(collectTitleNum + "");
                            }
                            if (wrongTitleNum <= 0) {
                                tv_find_error_count.setText("0");
                            } else {
                                tv_find_error_count.setText(wrongTitleNum + "");
                            }
                            // A null or empty list of unfinished papers shows "0"; otherwise the
                            // list size is shown.
                            if (userPaper != null && userPaper.size() > 0) {
                                tv_find_no_complete_count.setText(userPaper.size() + "");
                            } else {
                                tv_find_no_complete_count.setText("0");
                            }
                        }
                    });
                    // 分数预测：有新结果时高亮提示
                    int subjectCode = Cache.getVersion().getSubjectCode();
                    // Picks the weight passed to getForecastScore for each of the three parts;
                    // with the literals as written, the else branch applies, using 0.4, 0.4 and
                    // 0.2.
                    if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
                        forecastScore_01 = (int) new UserPaperAnswer_Dao(context).getForecastScore(1, 1.0);
                        forecastScore_02 = (int) new UserPaperAnswer_Dao(context).getForecastScore(2, 0.0);
                        forecastScore_03 = (int) new UserPaperAnswer_Dao(context).getForecastScore(3, 0.0);
                    } else {
                        forecastScore_01 = (int) new UserPaperAnswer_Dao(context).getForecastScore(1, 0.4);
                        forecastScore_02 = (int) new UserPaperAnswer_Dao(context).getForecastScore(2, 0.4);
                        forecastScore_03 = (int) new UserPaperAnswer_Dao(context).getForecastScore(3, 0.2);
                    }

                    LogUtils.e(forecastScore_01 + "," + forecastScore_02 + "," + forecastScore_03);
                    answerByExpAndChp = new UserPaperAnswer_Dao(context).getAnswerByExpAndChp();
                    // The left flag needs at least 50 answers and a non-negative summed forecast;
                    // otherwise it is false.
                    if (answerByExpAndChp == null || answerByExpAndChp.size() < 50 ||
                            (forecastScore_01 + forecastScore_02 + forecastScore_03 < 0)) {
                        left_score = false;
                    } else {
                        // The stored value defaults to "-1", so with nothing saved any sum other
                        // than -1 counts as new. If the saved string is not numeric, parseInt
                        // throws, the catch below only logs, and the message to serverHandler is
                        // never sent.
                        String score_yuCe_left = SharePreUtil.getStringData(getActivity(), "Score_YuCe_Left" + subjectCode, "-1");
                        // For example, part scores of 30, 25 and 10 sum to 65; a saved "60" makes
                        // left_score true, while a saved "65" makes it false.
                        if ((forecastScore_01 + forecastScore_02 + forecastScore_03) != Integer.parseInt(score_yuCe_left)) {
                            left_score = true;
                        } else {
                            left_score = false;
                        }
                    }

                    scoreLists = (ArrayList<Integer>) new Userpaper_Dao(context).getUserPaperBy5();
                    // The right flag needs at least three stored paper scores.
                    if (scoreLists == null || scoreLists.size() < 3) {
                        right_score = false;
                    } else {
                        int scoreSum = 0;
                        int scoreAverage = 0;
                        for (int i = 0; i < scoreLists.size(); i++) {
                            int score = scoreLists.get(i);
                            scoreSum += score;
                        }
                        // Integer division truncates: scores 81, 70 and 75 sum to 226, and 226 / 3
                        // gives 75.
                        scoreAverage = scoreSum / (scoreLists.size());
                        String score_yuCe_right = SharePreUtil.getStringData(context, "Score_YuCe_Right" + subjectCode, "-1");

                        // The truncated average is compared with the per-subject saved value,
                        // whose default is again "-1"; any difference sets right_score.
                        if (scoreAverage != Integer.parseInt(score_yuCe_right)) {
                            right_score = true;
                        } else {
                            right_score = false;
                        }
                    }

                    // Sent only after both flags are set, so onSuccess reads the final values.
                    serverHandler.sendEmptyMessage(ServerHandler);
                } catch (Exception e) {
                    LogUtils.e("2崩溃了initOthers：" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Written by initOthers' worker thread and read in serverHandler.onSuccess; both start false,
     * so the prediction dot is hidden until the comparison finds a change.
     */
    boolean left_score = false, right_score = false;
    /**
     * The three weighted part scores from the last initOthers run; their sum is what gets compared
     * with the saved left value.
     */
    int forecastScore_01, forecastScore_02, forecastScore_03;

    public void getReplaysCount() {
    }


    /**
     * Answer list whose size decides whether the left comparison runs at all (the threshold is
     * 50).
     */
    List<UserPaperAnswer> answerByExpAndChp;
    /**
     * Recent paper scores that are averaged for the right comparison.
     */
    ArrayList<Integer> scoreLists;

    private void initListener() {
        rl_find_yuce.setOnClickListener(this);
        rl_find_no_complete.setOnClickListener(this);
        rl_find_error.setOnClickListener(this);
        rl_find_collect.setOnClickListener(this);
        rl_find_sendques.setOnClickListener(this);
        rl_find_kjb_jinghua.setOnClickListener(this);
        rl_find_kjb_tiwen.setOnClickListener(this);
        rl_find_baoban.setOnClickListener(this);
        consultant_teacher.setOnClickListener(this);
        rl_find_update.setOnClickListener(this);
        rl_find_circle.setOnClickListener(this);
        rl_find_weixindingyue.setOnClickListener(this);
        rl_find_message_notification.setOnClickListener(this);
    }

    /**
     * Set in initOthers; until initOthers has run with an attached activity, it stays false.
     */
    boolean is_login;

    /**
     * Dispatches on view id through an if-else chain, and ids not listed fall through without any
     * action.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_find_yuce) {
            ActivityUtils.startActivity(getActivity(), OlqbankScroeYuCeActivity.class);
            MobclickAgent.onEvent(getActivity(), "发现", "分数预测");
        } else if (id == R.id.rl_find_circle) {
            MobclickAgent.onEvent(getActivity(), "发现", "朋友圈");
        } else if (id == R.id.rl_find_no_complete) {
            ActivityUtils.startActivity(getActivity(), OlqbankNoFinishActivity.class);
        } else if (id == R.id.rl_find_error) {//错题记录
            MobclickAgent.onEvent(getActivity(), "发现", "错题记录");
            ActivityUtils.startActivity(getActivity(), OlqbankErrorJLActivity.class);
        } else if (id == R.id.rl_find_collect) {
            MobclickAgent.onEvent(getActivity(), "发现", "收藏题目");
            ActivityUtils.startActivity(getActivity(), OlqbankCollectActivity.class);
        } else if (id == R.id.rl_find_sendques) {

        } else if (id == R.id.rl_find_kjb_jinghua) {
            MobclickAgent.onEvent(getActivity(), "发现", "精华帖");
            if ("gongwuyuan_olqbank".equals("congye_olqbank")
                    || "gongwuyuan_olqbank".equals("zhicheng_olqbank")) {

            } else if ("gongwuyuan_olqbank".equals("teacher_olqbank")) {

            }
        } else if (id == R.id.rl_find_kjb_tiwen) {
            MobclickAgent.onEvent(getActivity(), "发现", "我要提问");
            // A user who is not logged in is sent to the login screen; for a logged-in user this
            // branch only logs the event.
            if (!is_login) {
                ActivityUtils.startActivity(getActivity(), OlqbankLoginActivity_.class);
            }
        } else if (id == R.id.rl_find_baoban) {
            MobclickAgent.onEvent(getActivity(), "报班", "发现");
        } else if (id == R.id.consultant_teacher) {

            MobclickAgent.onEvent(getActivity(), "发现", "课堂规划师");
            // When the preference is true, the click only logs an analytics event tagged with
            // Where=WebTeacher; otherwise it opens WebTeacherActivity.
            boolean is_jump_xiaon = PrefUtils.getBoolean(context, "IS_JUMP_XIAON", false);
            if (is_jump_xiaon) {
                Map<String,String> map = new HashMap<>();
                map.put("Where","WebTeacher");
                MobclickAgent.onEvent(context,"XNChat",map);
            }else {
                ActivityUtils.startActivity(getActivity(), WebTeacherActivity.class);
            }
        } else if (id == R.id.rl_find_update) {
            ActivityUtils.startActivity(getActivity(), OlqbankUpDateActivity_.class);
            // Clears the same SKU-suffixed flag that initOthers reads, so the update dot stays
            // hidden on the next initOthers run.
            PrefUtils.putBoolean(context, "update_remind" + Cache.getVersion().getSkuCode()
                    , false);
        } else if (id == R.id.rl_find_weixindingyue) {
            // The WeChat code is read again at click time; an empty code shows a short toast
            // instead of opening the follow screen.
            String wechat_code = PrefUtils.getString(context, "wechat_code", "");
            if (TextUtils.isEmpty(wechat_code)) {
                Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(context, FollowWeChatActivity.class));
            }
        } else if (id == R.id.rl_find_message_notification) {
            startActivity(new Intent(context, OlqbankMessageListActivity.class));
        }

    }

    @UiThread
    public void show_Toast(String stringinfo) {
        Toast.makeText(context, stringinfo, Toast.LENGTH_SHORT).show();
    }

}
