/*
 * A question-bank home page: it builds a screen of entry tiles, a score-prediction dial with right
 * and wrong answer counts, and a yellow consultation banner. initData is the refresh path. It
 * reads the current subject code from Cache, then initYuce and initXiaoHuangTiao redraw the
 * counts, dial and banner, and it runs from onActivityCreated, onResume and whenever the fragment
 * is unhidden. Tile clicks record an analytics event and open the matching activity. Outside code
 * can change the banner count through handlerShowXiaoHuangTiao, which posts to mHandler so that
 * showXiaoHuangTiao runs on the thread that created the fragment.
 */
package com.example.duia.olqbank.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.EveryPraticeCallWarFirst;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.OlqbankUserPaperAnswerDao;
import com.example.duia.olqbank.db.OlqbankUserPaperDao;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.find.OlqbankCollectActivity;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.ui.find.OlqbankNoFinishActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.duia.olqbank.view.CircleProgressView;
import com.example.duia.olqbank.view.OlqbankChooseDifficultyPop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import duia.com.resources_library.api.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页
 */
@Deprecated
public class OlqbankHomePageFragment extends Fragment implements View.OnClickListener {

    private View homePageView;
    private CircleProgressView rotate;
    private RelativeLayout qbank_rl_daily_practice;
    private RelativeLayout qbank_rl_chapter;//章节练习
    private RelativeLayout qbank_rl_topic;//真题演练
    private LinearLayout qbank_ll_ssx_collect;//收藏题目
    private LinearLayout qbank_ll_ssx_wrong;//错题记录
    private LinearLayout qbank_ll_ssx_nofinish;//未做完
    private LinearLayout qbank_ll_difficulty;//难度选择
    private TextView qbank_tv_meiriyilian;//每日一练
    private TextView qbank_tv_now_difficulty;//当前难度查看
    private SimpleDraweeView qbank_ssx_iv_noyuce;//做真题演练，可以预测分数哟！
    private TextView qbank_ssx_everyday;
    private TextView qbank_ssx_describe;//对做真题演练的描述
    private TextView qbank_ssx_tv_isright;//答对题数
    private TextView qbank_ssx_tv_wrong;//答错题数
    /**
     * Set to 113 in onCreateView and used as the first argument of the getExecrisePaper request.
     */
    private int groupId;
    /**
     * Created lazily on the first call to showSelectDifficultyPop and reused after that.
     */
    private PopupWindow mDifficultySelectPop;


    /**
     * Refreshed from Cache on every initData call, so the DAO queries in initYuce always use the
     * subject that is current at that moment.
     */
    private int subjectCode;
    /**
     * Cast from getActivity() in onCreateView and used to inflate the layout and to log analytics
     * events, so the host activity must be OlqbankHomeActivity_ or the cast throws.
     */
    public OlqbankHomeActivity_ homeActivity;
    /**
     * Kept from onAttach for the screen-width and dp conversions in showSelectDifficultyPop.
     */
    private Activity mActivity;

    private TextView tv_xnpopwindow;
    private RelativeLayout mXNPop;
    private View v_xn_padding;
    private boolean isShowChapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This cast must happen before initView, which inflates the layout with homeActivity as
        // its context.
        homeActivity = (OlqbankHomeActivity_) getActivity();
        groupId = 113;
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs here and again in onResume, so the first display refreshes the counts and
        // banner twice.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    private View initView() {
        // The layout is inflated with a null parent, and findViewById is called on it at once, so
        // every field below is set before initData touches it.
        homePageView = View.inflate(homeActivity, R.layout.fragment_olqbank_home_page, null);
        rotate = (CircleProgressView) homePageView.findViewById(R.id.qbank_cp_topic_yuce);
        qbank_rl_daily_practice = (RelativeLayout) homePageView.findViewById(R.id.qbank_rl_daily_practice);
        qbank_rl_chapter = (RelativeLayout) homePageView.findViewById(R.id.qbank_rl_chapter);
        qbank_rl_topic = (RelativeLayout) homePageView.findViewById(R.id.qbank_rl_topic);
        qbank_ll_ssx_collect = (LinearLayout) homePageView.findViewById(R.id.qbank_ll_ssx_collect);
        qbank_ll_ssx_wrong = (LinearLayout) homePageView.findViewById(R.id.qbank_ll_ssx_wrong);
        qbank_ll_ssx_nofinish = (LinearLayout) homePageView.findViewById(R.id.qbank_ll_ssx_nofinish);
        qbank_tv_meiriyilian = (TextView) homePageView.findViewById(R.id.qbank_tv_meiriyilian);
        qbank_ssx_describe = (TextView) homePageView.findViewById(R.id.qbank_ssx_describe);
        qbank_ssx_tv_isright = (TextView) homePageView.findViewById(R.id.qbank_ssx_tv_isright);
        qbank_ssx_tv_wrong = (TextView) homePageView.findViewById(R.id.qbank_ssx_tv_wrong);
        qbank_ssx_iv_noyuce = (SimpleDraweeView) homePageView.findViewById(R.id.qbank_ssx_iv_noyuce);
        qbank_ssx_everyday = (TextView) homePageView.findViewById(R.id.qbank_ssx_everyday);
        tv_xnpopwindow = (TextView) homePageView.findViewById(R.id.tv_xnpopwindow);
        mXNPop = (RelativeLayout) homePageView.findViewById(R.id.qbank_rl_xnpopwindow);
        v_xn_padding = homePageView.findViewById(R.id.v_xn_padding);
        qbank_ll_ssx_collect.setOnClickListener(this);
        qbank_ll_ssx_wrong.setOnClickListener(this);
        qbank_ll_ssx_nofinish.setOnClickListener(this);
        qbank_rl_daily_practice.setOnClickListener(this);
        qbank_rl_chapter.setOnClickListener(this);
        qbank_rl_topic.setOnClickListener(this);
        qbank_tv_meiriyilian.setOnClickListener(this);
        mXNPop.setOnClickListener(this);
        // A dial range of 0 to 100 matches the score scale that initYuce uses for its comment
        // bands.
        rotate.setMaxValue(100);
        initAppConfig();
        return homePageView;
    }

    //根据是否有每日一练来展示
    private void initAppConfig() {
        // INVISIBLE rather than GONE keeps the daily-practice entry's space in the layout when the
        // feature is off.
        if(Constants.HAS_EVERYDAY_EXERCISE){
            qbank_tv_meiriyilian.setVisibility(View.VISIBLE);
        }else{
            qbank_tv_meiriyilian.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示/隐藏小黄条
     * vip用户不显示；显示时同时发送红点事件
     */
    public void initXiaoHuangTiao() {
        // If the helper allows the banner, a VIP user gets it hidden; anyone else gets a count of
        // 1 and a "showRed" string event on the default EventBus.
        if (QbankUtils.showXiaoHuangTiaoForOlqbank(getActivity())) {
            //外包vip用户不需要小黄条
            if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())) {
                hideXiaoHuangTiao();
            } else {
                showXiaoHuangTiao(1);
                EventBus.getDefault().post("showRed");
            }
        }
        // This check runs whatever the helper returned, so a VIP user also loses a banner that an
        // earlier showXiaoHuangTiao call had made visible.
        if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())) {
            hideXiaoHuangTiao();
        }
    }

    //显示小黄条
    public void showXiaoHuangTiao(int msgCount) {
        // A count of zero or less hides the banner and its spacer. A positive count for a VIP user
        // changes nothing and leaves the current visibility as it is. Any other user sees the
        // count in the text: 3 gives "您有3条新的信息".
        if (msgCount > 0) {
            //外包vip账号接到消息不展示
            if (Cache.getUser() != null && "1".equals(Cache.getUser().getVip())) {

            } else {
                mXNPop.setVisibility(View.VISIBLE);
                v_xn_padding.setVisibility(View.VISIBLE);
                tv_xnpopwindow.setText("您有" + msgCount + "条新的信息");
            }
        } else {
            mXNPop.setVisibility(View.GONE);
            v_xn_padding.setVisibility(View.GONE);
        }
    }

    //通过handler通知显示ui
    public void handlerShowXiaoHuangTiao(int msgCount) {
        // msg.what 1 is the only code that handleMessage acts on, and obj carries the count as a
        // boxed Integer that is unboxed at delivery.
        Message msg = new Message();
        msg.obj = msgCount;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * is where showXiaoHuangTiao then runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showXiaoHuangTiao((int) msg.obj);
            }

        }
    };

    //隐藏小黄条
    public void hideXiaoHuangTiao() {
        // The spacer view is hidden along with the banner so that it leaves no gap.
        mXNPop.setVisibility(View.GONE);
        v_xn_padding.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    public void initData() {
        // Cache.getVersion() must not be null here; it is read again on every refresh.
        subjectCode = Cache.getVersion().getSubjectCode();
        initYuce();
        initXiaoHuangTiao();
    }

    private void initDifficulty() {
        qbank_tv_now_difficulty.setText(getString(R.string.now_difficulty, Cache.getVersion().getDifficultyName()));
    }





    /**
     * 获取今日练习请求
     */
    private void getEverydayNum() {
        Call<BaseModle<List<EveryPraticeCallWarFirst>>> call = RetrofitUtilOlqbank.getService().getExecrisePaper(groupId, Cache.getUserid(), 1, 1);
        call.enqueue(new retrofit2.Callback<BaseModle<List<EveryPraticeCallWarFirst>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<EveryPraticeCallWarFirst>>> call, Response<BaseModle<List<EveryPraticeCallWarFirst>>> response) {
                BaseModle<List<EveryPraticeCallWarFirst>> body = response.body();
                if (body != null) {
                    if (body.getState() == 0 && body.getResInfo() != null && body.getResInfo().size() > 0) {
                        EveryPraticeCallWarFirst everyPraticeCallWarFirst = body.getResInfo().get(0);
                        qbank_ssx_everyday.setText("今日已有" + everyPraticeCallWarFirst.getDoNum() + "人参战");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModle<List<EveryPraticeCallWarFirst>>> call, Throwable t) {
            }
        });
    }


    /**
     * 设置第一部分预测
     * 1.对有无的判断
     * 2.对高中低的
     * <60 60-70 70-80 80-90 90-100 100以上
     */
    private void initYuce() {
        // The right count comes straight from the DAO, while the wrong count is the size of the
        // list of wrong answers.
        int rightNum = new OlqbankUserPaperAnswerDao(getActivity()).getAnswerByIsRight(subjectCode);//答案正确
        qbank_ssx_tv_isright.setText(rightNum + "");
        List<UserTitleWrong> byIsWrong = new OlqbankUserPaperAnswerDao(getActivity()).getAnswerByIsWrong1(subjectCode);//答案错误
        qbank_ssx_tv_wrong.setText(byIsWrong.size() + "");
        // The dial is reset to 0 without a percentage sign, so each refresh animates again from
        // zero.
        rotate.setShowPCT(false);
        rotate.setValue(0);
        // Only past-paper records for the current subject feed the prediction.
        List<Userpaper> userpaperList = new OlqbankUserPaperDao(getActivity()).getTopicUserPaperBySubject(subjectCode);
        int topicAVG = 0;
        if (userpaperList != null && userpaperList.size() != 0) {
            qbank_ssx_iv_noyuce.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.VISIBLE);
            for (Userpaper u : userpaperList) {
                topicAVG += u.getGetScore();
            }
            // Integer division truncates the mean. Scores 85, 90 and 76 sum to 251, and 251 / 3
            // gives 83, which falls in the 80–90 band and shows "少年，你终将成为学霸".
            topicAVG = topicAVG / userpaperList.size();
            // The bands have exclusive upper bounds, so exactly 60 lands in the second band and
            // 100 or more in the last one.
            if (topicAVG < 60) {
                qbank_ssx_describe.setText("你这么任性，你爸妈知道么？");
            } else if (topicAVG < 70) {
                qbank_ssx_describe.setText("不要慌，让暴风雨来的更猛烈些吧");
            } else if (topicAVG < 80) {
                qbank_ssx_describe.setText("同学，坚持就是胜利");
            } else if (topicAVG < 90) {
                qbank_ssx_describe.setText("少年，你终将成为学霸");
            } else if (topicAVG < 100) {
                qbank_ssx_describe.setText("学神，请收下我的膝盖吧");
            } else {
                qbank_ssx_describe.setText("大神，你已经天下无敌了");
            }
            // The anonymous Runnable can capture only a final local variable, so the average is
            // copied here.
            final int finalTopicAVG = topicAVG;
            // The animation starts 100 ms later through a new Handler on the current thread.
            // Averages below 10 animate over 800 ms and all others over 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalTopicAVG < 10)
                        rotate.setValueAnimated(finalTopicAVG, 800);
                    else
                        rotate.setValueAnimated(finalTopicAVG, 1500);
                }
            }, 100);
        } else {
            // With no past-paper records, the hint image replaces the dial and the text invites
            // the user to take a past paper.
            qbank_ssx_describe.setText("做真题演练，可以预测分数哟！");
            qbank_ssx_iv_noyuce.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a clickable view registered in initView. Most log an analytics event
        // before opening their screen.
        int id = v.getId();
        if (id == R.id.qbank_rl_daily_practice) {
            MobclickAgent.onEvent(homeActivity, "home_kaodianlianxi");//友盟统计
            Intent intent = new Intent(getActivity(), OlqbankAbilityTestActivity_.class);
            startActivity(intent);
        } else if (id == R.id.qbank_rl_chapter) {
            MobclickAgent.onEvent(homeActivity, "home_zhangjielianxi");//友盟统计
            // The chapter and past-paper tiles open the same activity and differ only in the
            // "type" extra string.
            startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type", "章节练习"));
        } else if (id == R.id.qbank_rl_topic) {
            MobclickAgent.onEvent(homeActivity, "home_zhentilianxi");//友盟统计
            startActivity(new Intent(getActivity(), OlqbankChapterActivity.class).putExtra("type", "真题演练"));
        } else if (id == R.id.qbank_ll_ssx_collect) {//收藏题目
            MobclickAgent.onEvent(getActivity(), "发现", "收藏题目");//友盟统计
            ActivityUtils.startActivity(getActivity(), OlqbankCollectActivity.class);
        } else if (id == R.id.qbank_ll_ssx_wrong) {//错题记录
            MobclickAgent.onEvent(getActivity(), "发现", "错题记录");//友盟统计
            ActivityUtils.startActivity(getActivity(), OlqbankErrorJLActivity.class);
        } else if (id == R.id.qbank_ll_ssx_nofinish) {//未做完
            // This is the only entry that opens its screen without logging an analytics event.
            ActivityUtils.startActivity(getActivity(), OlqbankNoFinishActivity.class);
        } else if (id == R.id.qbank_rl_xnpopwindow) {
            //友盟统计
            MobclickAgent.onEvent(homeActivity, "小能咨询", "首页小黄条小能咨询");
            //隐藏小黄条
            hideXiaoHuangTiao();
            //标记隐藏
            SharePreUtil.saveBooleanData(getActivity(), Cache.getVersion().getSkuCode() + "_is_show", false);//小黄条
            //跳转到小能页面
            XiaoNengUtil.startXiaoNengActivity(getActivity());
        } else if (id == R.id.qbank_tv_meiriyilian) {
            MobclickAgent.onEvent(homeActivity, "home_meiriyilian");//友盟统计
            // A user with no cached account is sent to login instead of the daily-practice screen.
            if (Cache.getUser() == null) {
                ActivityUtils.startActivity(getActivity(), OlqbankLoginActivity_.class);
            } else {
                IntentUtil.jumpCallWarFirstActivity(getActivity());
            }
        }
    }

    private void showSelectDifficultyPop() {
        if (mDifficultySelectPop == null) {
            mDifficultySelectPop = new OlqbankChooseDifficultyPop(getActivity());
        }
        int offx = QbankUtils.getWidth(mActivity) - QbankUtils.dip2px(mActivity, 125) - 20;
        mDifficultySelectPop.showAsDropDown(qbank_ll_difficulty, offx, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * show() and hide() transactions do not trigger onResume, so the data is refreshed here each
     * time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            initData();
    }
}
