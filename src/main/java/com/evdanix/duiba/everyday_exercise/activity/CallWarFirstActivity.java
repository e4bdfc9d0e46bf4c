/*
 * Shows a list of exercise papers from the server, filtered by the user's login state. It also
 * lets the adapter trigger progress dialogs and sharing through callbacks. Both onCreate and
 * onNewIntent run initAllOpration, which calls initialize (layout and tenant colors) and then
 * assignment, getData and getAnswer; tenant apps first wait for an async group-id init. getData
 * saves the raw list, filters it into mList2 for the adapter, and then getAnswer fetches the first
 * paper's questions and the user's answers into the local database. mList, mList2, num and mAda
 * are shared between these callbacks. showShare either broadcasts a share or uploads an image and
 * publishes a topic.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.adapter.CallWarFirstAdapter;
import com.evdanix.duiba.everyday_exercise.api.HttpAsyncUtil;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.db.EveryPraticeCallWarFirstDao;
import com.evdanix.duiba.everyday_exercise.entity.AnswerResInfo;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst;
import com.evdanix.duiba.everyday_exercise.entity.Paper;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.entity.UserResult;
import com.evdanix.duiba.everyday_exercise.entity.UserResultInfo;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.everyday_exercise.utils.ShareSdkUtil;
import com.evdanix.duiba.everyday_exercise.view.EveryPracticeListView;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.util.StringUtil;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Also acts as the list view's pull-to-refresh listener (onRefresh/onLoadMore) and the click
 * handler for the title bar's back and right-hand buttons.
 */
public class CallWarFirstActivity extends BaseActivity implements View.OnClickListener, EveryPracticeListView.IXListViewListener {

    private EveryPracticeListView mLstV;
    /**
     * Unfiltered list from the last successful getData; getAnswer reads its first element, so it
     * must stay non-empty before getExerisePaper is called.
     */
    private List<EveryPraticeCallWarFirst> mList;
    /**
     * Filtered subset of mList that is actually handed to the adapter; cleared and rebuilt on
     * every successful load.
     */
    private List<EveryPraticeCallWarFirst> mList2;
    private CallWarFirstAdapter mAda;
    private LinearLayout mNet1;
    private Timer timer;
    private TimerTask task;
    private FrameLayout mFrame;
    private Intent mIntent;
    private Intent mStartIntent;
    private View mLine;
    private TextView mBarTitle;
    private IconTextView mBack;
    private View mFooter;
    private Intent in;
    private PopupWindow mPop;
    private View layout_2;
    private LayoutInflater inflater;

    private TextView mRankList;
    private UserResult userResult = null;
    /**
     * Count of entries dropped by the logged-in filter in getData, passed to the adapter; reset to
     * 0 before each rebuild.
     */
    int num = 0;
    /**
     * Page number and size are only ever assigned 1 and 30 (here and in onRefresh), so each
     * request asks for the first 30 papers.
     */
    private int mPageNo = 1;
    private int mPageSize = 30;
    //分享的标题、内容
    private String topicTitle;
    private String topicContent;

    //用来记录首次打开该页面呢
    private boolean isFristOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllOpration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.kjb_exe_every_first));    //统计页面
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.kjb_exe_every_first)); // （页面别名）
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the restart-app broadcast only when IntentUtil.isNotifiOpenClass reports true for
        // this class's simple name.
        if (com.evdanix.duiba.everyday_exercise.utils.IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), CallWarFirstActivity.class.getSimpleName())) {
            com.evdanix.duiba.kjb_lib.util.IntentUtil.sendRestartAPPBroadCast(getApplicationContext());
        }

        //通知练习首页关闭
        Intent intent = new Intent("exeLianHomePageFinishReceiverAction");
        sendBroadcast(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-running the whole setup re-inflates the layout and re-creates the lists, so the
        // screen starts from scratch rather than keeping the old adapter.
        initAllOpration();
    }

    private void initAllOpration() {
        mIntent = getIntent();

        initialize();
        // initialize calls finish() and returns before any findViewById when the library is not
        // initialised; without this check mBarTitle would still be null on a first run and the
        // next line would throw.
        if (isFinishing()) {
            return;
        }

        mBarTitle.setText(getString(R.string.kjb_exe_qingjunqidai));
        mBack.setOnClickListener(this);

        //如果是租户app
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            showProgressDialog();
            Call initGroupIdCall = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), false, new KJBUtils.InitGroupIdListener() {
                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    assignment();
                    getData(false);
                    getAnswer();
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    showToast(getString(R.string.kjb_lib_no_net));
                }
            });
            addRetrofitCall(initGroupIdCall);
        } else {
            assignment();
            // Here mList is still the empty list made in initialize, so this getAnswer sends
            // nothing; the request is made from getData's success path once the list is filled.
            getData(false);
            getAnswer();
        }
    }

    /**
     * Receives progress requests posted by the adapter (which gets this handler in its
     * constructor) and runs them on the main thread: what must equal adapterWhat, and arg1 selects
     * show (2) or dismiss (-1); any other value is ignored.
     */
    private Handler sonAdapterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case adapterWhat:
                    int state = msg.arg1;
                    switch (state) {
                        case adapterStateShowPb:
                            showProgressDialog();
                            break;
                        case adapterStateDismmisPb:
                            dismissProgressDialog();
                            break;
                    }
                    break;
            }
        }

        ;
    };
    /**
     * 标识变量  如果是-1  则关闭
     */
    public static final int adapterStateDismmisPb = -1;
    /**
     * 标识变量  如果是2  则显示
     */
    public static final int adapterStateShowPb = 2;

    /**
     * 标识变量
     */
    public static final int adapterWhat = 1;
    /**
     * Receives the timer tick from assignment: message 5 hides the offline banner and frame, then
     * cancels the timer so it fires only once in effect.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 5:
                    mNet1.setVisibility(View.GONE);
                    mFrame.setVisibility(View.GONE);
                    timer.cancel();
                    break;
            }
        }

        ;
    };


    /**
     * 初始化控件
     **/
    public void initialize() {
        // The layout is set before the init check so finish() leaves a valid content view.
        setContentView(R.layout.kjb_exe_activity_callwarfirst);

        if (!KJBUtils.kjbLibIsInit(context)) {
            finish();
            return;
        }
        mBarTitle = (TextView) findViewById(R.id.bar_title);
        mRankList = (TextView) findViewById(R.id.bar_right);

        mFrame = (FrameLayout) findViewById(R.id.cwlist_tmbg3);
        mLstV = (EveryPracticeListView) findViewById(R.id.cw_first_listview);
        mList = new ArrayList<EveryPraticeCallWarFirst>();
        mList2 = new ArrayList<EveryPraticeCallWarFirst>();
        mNet1 = (LinearLayout) findViewById(R.id.net_cwf);
        mFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.kjb_exe_listview_every_foot, null);
        mLstV.addFooterView(mFooter);
        mLine = findViewById(R.id.cw_first_line);

        mBack = (IconTextView) findViewById(R.id.bar_back);

        // 租户去掉设置
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {

            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());

            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            // A zero colour from the library means none was configured, so default greys are used;
            // e.g. mainColor 0 gives background 0xFFF5F5F5, and text colour 0 gives 0xFF666666.
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
            mBack.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            mBarTitle.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);

            // The ranking button is hidden for tenants and gets no click listener, so onClick's
            // bar_right branch is reachable only in the non-tenant app.
            mRankList.setVisibility(View.GONE);
            mBack.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
        } else {
            // 设置排行榜可见，并注册相应的点击事件
            mRankList.setText(getString(R.string.kjb_exe_ranking));
            mRankList.setOnClickListener(this);
        }
    }


    /**
     * 为相应的控件赋值
     **/
    public void assignment() {
        // The progress dialog opened here is closed by getData's success or failure callbacks, not
        // by this method.
        showProgressDialog();
        com.evdanix.duiba.everyday_exercise.utils.KJBUtils.addTodayCalendar(getApplicationContext());

        mLstV.setXListViewListener(this);
        // Offline: the banner is shown at once and the timer posts message 5 after a one-second
        // delay, so the banner stays for about a second; the task only posts to mHandler because
        // the Timer runs on its own (daemon) thread and cannot touch views.
        if (!KJBUtils.hasNetWorkConection(getApplicationContext())) {
            netBad();
            task = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 5;
                    mHandler.sendMessage(message);
                }

            };
            timer = new Timer(true);
            timer.schedule(task, 1000, 1000);//等待时间一秒，停顿时间一秒；
        }

        mFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A user id of 0 or less is treated as not logged in, so the footer asks for login
                // instead of opening the calendar.
                if (KJBUtils.getUserIdByKjbLib(context) <= 0) {
                    IntentUtil.sendLoginBroadCast(context);
                } else {
                    //跳转日历页面
                    IntentUtil.jumpCalendarActivity(CallWarFirstActivity.this);
                }

            }
        });
    }

    // 网络不好的情况下执行
    public void netBad() {
        mFrame.setVisibility(View.VISIBLE);
        mNet1.setVisibility(View.VISIBLE);
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bar_right) {
            // 跳转到排行榜页面
            String rankingListUrl = HttpAsyncUtil.getExerciseSortUrl(getApplicationContext(), KJBUtils.getGroupIdByKjbLib(context), KJBUtils.getUserIdByKjbLib(context));
            com.evdanix.duiba.kjb_lib.util.IntentUtil.jumpWebViewActivity(this, rankingListUrl, getString(R.string.kjb_exe_ranking), false, getString(R.string.kjb_exe_text_gonglue), "", "", "");
        }
        if (v.getId() == R.id.bar_back) {
            finish();
        }
    }


    /**
     * 网络请求获取战争第一季数据
     *
     * @param ifRefresh 是否为下拉刷新加载数据
     */
    public void getData(final boolean ifRefresh) {

        // All four arguments are sent as strings; page number and size come from the fields, so
        // every call asks for page 1 of 30.
        Call<BaseModle<List<EveryPraticeCallWarFirst>>> call = RestUtils.getService(getApplicationContext()).getExecrisePaper(String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(mPageNo), String.valueOf(mPageSize));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<List<EveryPraticeCallWarFirst>>>(getApplicationContext()) {

            @Override
            public void onSuccess(BaseModle<List<EveryPraticeCallWarFirst>> listBaseModle) {
                List<EveryPraticeCallWarFirst> callWarFirsts = listBaseModle.getResInfo();


                //将获取到的数据保存到本地
                EveryPraticeCallWarFirstDao.saveOrUpdataAll(context, callWarFirsts);

                // The refresh path builds the adapter even when the result is null (with an empty
                // mList2) and does not call getAnswer; the initial-load path below builds it only
                // for a non-null list and then calls getAnswer.
                if (ifRefresh) {
                    num = 0;
                    mList2.clear();
                    mList = callWarFirsts;
                    if(mList != null && mList.size() > 0) {
                        mLine.setVisibility(View.VISIBLE);
                    }
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            EveryPraticeCallWarFirst ep2 = mList.get(i);
                            // Logged-in filter: the first entry is always kept; later ones are
                            // kept only if appStatus is not 4 and userStatus is not 0, otherwise
                            // num grows. E.g. [A, B(app 2, user 1), C(app 4, user 1)] gives mList2
                            // = [A, B] and num = 1.
                            if (KJBUtils.getUserIdByKjbLib(context) > 0) {

                                if (i == 0) {
                                    mList2.add(ep2);
                                } else {
                                    if (ep2.getAppStatus() != 4 && ep2.getUserStatus() != 0) {
                                        mList2.add(ep2);
                                    } else {
                                        num += 1;
                                    }
                                }
                            } else {
                                // Logged-out filter: only the first entry whose appStatus is 3 is
                                // kept, and the loop stops there, so mList2 holds at most one
                                // item.
                                if (ep2.getAppStatus() == 3) {
                                    mList2.add(ep2);
                                    break;
                                }
                            }
                        }
                    }
                    // A new adapter is created on each load, receiving the filtered list, group
                    // id, dropped count, the progress handler and this activity; its share
                    // callback routes to showShare.
                    mAda = new CallWarFirstAdapter(getApplicationContext(), mList2, KJBUtils.getGroupIdByKjbLib(context), num, false,sonAdapterHandler,CallWarFirstActivity.this);
                    mAda.setShare(new CallWarFirstAdapter.share() {
                        @Override
                        public void shareGn(String title, String text) {
                            showShare(title, text);
                        }
                    });
                    mLstV.setAdapter(mAda);
                    // Of the successful loads, only the pull-to-refresh path ends the refresh
                    // animation and stamps the refresh time. A failure also ends the animation.
                    mLstV.stopRefresh();
                    mLstV.setRefreshTime(FileUtil.getTimeFormat());
                    dismissProgressDialog();
                } else {
                    // The initial-load path repeats the refresh path's filtering but dismisses the
                    // dialog before filtering and leaves the refresh header untouched.
                    num = 0;
                    mList2.clear();
                    mList = callWarFirsts;
                    dismissProgressDialog();
                    if (mList != null) {

                        if (mList.size() > 0) {
                            mLine.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            EveryPraticeCallWarFirst ep = mList.get(i);
                            if (KJBUtils.getUserIdByKjbLib(context) > 0) {

                                if (i == 0) {
                                    mList2.add(ep);
                                } else {
                                    if (ep.getAppStatus() != 4 && ep.getUserStatus() != 0) {
                                        mList2.add(ep);
                                    } else {
                                        num += 1;
                                    }
                                }
                            } else {
                                if (ep.getAppStatus() == 3) {
                                    mList2.add(ep);
                                    break;
                                }
                            }
                        }


                        mAda = new CallWarFirstAdapter(getApplicationContext(), mList2, KJBUtils.getGroupIdByKjbLib(context), num, false,sonAdapterHandler,CallWarFirstActivity.this);
                        mAda.setShare(new CallWarFirstAdapter.share() {
                            @Override
                            public void shareGn(String title, String text) {
                                showShare(title, text);
                            }
                        });
                        mLstV.setAdapter(mAda);
                        // Issued only after mList holds the new data, which getAnswer needs in
                        // order to read the first paper.
                        getAnswer();
                    }
                }
            }

            public void onFailure() {
                dismissProgressDialog();
                mLstV.stopRefresh();
                // On failure an existing adapter is kept, so earlier data stays visible; only when
                // nothing was ever loaded is the list bound to null.
                if (mAda == null) {
                    mLstV.setAdapter(null);
                }
            }
        });
        addRetrofitCall(call);
    }

    @Override
    public void onRefresh() {
        // Resets paging before reloading so a refresh always replaces the list with the first
        // page.
        mPageNo = 1;
        mPageSize = 30;
        getData(true);
    }

    @Override
    public void onLoadMore() {
    }


    /**
     * 查看用户第一季所有数据，判断用户是否完成第一期
     */
    public void getAnswer() {

        // Requires a logged-in user and a non-empty list because getExerisePaper reads
        // mList.get(0); an appStatus of 5 on the first paper is passed on as the submitted flag.
        if (KJBUtils.getUserIdByKjbLib(context) > 0 && mList != null && mList.size() > 0) {
            // 用户登录，且用户为应该第一季的第一期，发送请求
            if(mList.get(0).getAppStatus() == 5) {
                getExerisePaper(true);
            } else {
                getExerisePaper(false);
            }
        }

    }

    /**
     * paperfinsh 用户是否已完成第一季第一期
     **/
    public void getExerisePaper(final boolean paperfinsh) {

        // Asks for the questions, paper and the user's answers of the first paper in mList.
        Call<BaseModle<AnswerResInfo>> call = RestUtils.getService(context).getExerisePaper(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(mList.get(0).getId()));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<AnswerResInfo>>(getApplicationContext()) {

            @Override
            public void onSuccess(BaseModle<AnswerResInfo> answerResInfoBaseModle) {
                AnswerResInfo resInfo = answerResInfoBaseModle.getResInfo();
                resInfo.getUp();
                List<UserResultInfo> upas = resInfo.getUpas();
                Paper paper = resInfo.getPaper();
                List<Question> titles = resInfo.getTitles();

                if (null != titles && titles.size() > 0) {

                    //将开始时间格式化为yyyy-MM-dd
                    for (int i = 0; i < titles.size(); i++) {
                        titles.get(i).setGroupId(KJBUtils.getGroupIdByKjbLib(context));
                        if(paper != null) {
                            String startTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(paper.getStartTime(), "yyyy-MM-dd");
                            titles.get(i).setStartTime(startTime);
                        }

                        /**根据用户是否提交了答案设置提交状态*/
                        if (paperfinsh) {
                            //提交了答案
                            titles.get(i).setIsSubmit(1);
                        } else {
                            titles.get(i).setIsSubmit(0);
                        }
                        /**根据返回的结果将用户选择的答案保存到本地*/
                        if (null != upas && upas.size() > 0 && i < upas.size()) {
                            titles.get(i).setSelectAnswer(upas.get(i).getAnswer());
                        }
                    }
                    // Questions are saved before the paper; a database error is only printed, and
                    // the progress dialog is still dismissed afterwards.
                    try {
                        DB.getDB(getApplicationContext()).saveOrUpdateAll(titles);
                        if(paper != null) {
                            DB.getDB(getApplicationContext()).saveOrUpdate(paper);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgressDialog();

            }

            // Besides dismissing the dialog, this failure path also stops the list's refresh
            // header and stamps the refresh time.
            public void onFailure() {
                dismissProgressDialog();
                if (mAda == null) {
                    mLstV.setAdapter(null);
                }
                mLstV.stopRefresh();
                mLstV.setRefreshTime(FileUtil.getTimeFormat());
            }
        });
        addRetrofitCall(call);
    }

    private void showShare(String title, String text) {
        // Title and text are kept in fields because the upload callbacks below run later and build
        // the published topic from them.
        topicTitle = title;
        topicContent = text;

        // Tenant apps only broadcast the share details (title, a download link built from the
        // package name, the share image and text) and leave the sharing itself to the receiver.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(context)) {
            // 租户
            com.evdanix.duiba.kjb_lib.util.IntentUtil.sendShareBroadCast(context, title, StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=", getPackageName()}), getString(R.string.kjb_exe_share_img_url), text);
        } else {
            // The non-tenant share sheet gets an extra click listener that posts the share into
            // the app's own topic feed, as handled below.
            ShareSdkUtil.showShareAddKjbShare(getApplicationContext(), getString(R.string.kjb_exe_text_exe_bracket), StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=", getPackageName()}), text, getString(R.string.kjb_exe_share_img_url),
                    "", StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=", getPackageName()}), getString(R.string.kjb_exe_text_kjb_des), StringUtil.appendStrings(new String[]{getString(R.string.kjb_exe_text_kjb_des_sub), getString(R.string.kjb_self_app_name)}), StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=", getPackageName()}), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getApplicationContext(), getString(R.string.kjb_exe_text_shareing), Toast.LENGTH_LONG).show();

                            // If the share image is already on storage it is uploaded directly;
                            // the else branch first copies it there from the assets.
                            if (FileUtil.isFileExist(getApplicationContext(), "share_img.jpg")) {

                                // 存放图片
                                ArrayList<File> imageFiles = new ArrayList<File>();

                                File file = new File(FileUtil.SDPATH_OtherApp(getApplicationContext()) + "share_img.jpg");
                                imageFiles.add(file);

                                Map<String, String> map = new HashMap<>();
                                map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                                map.put("fileType", "jpg");

                                Map<String, RequestBody> bodyMap = new HashMap<>();

                                for (int i = 0; i < imageFiles.size(); i++) {
                                    RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(imageFiles.get(i).getName())), imageFiles.get(i));
                                    // The part name carries a filename fragment inside the key so
                                    // the multipart Content-Disposition header includes the file's
                                    // name; e.g. the single image gives "file1\";
                                    // filename=\"share_img.jpg".
                                    bodyMap.put("file" + (i + 1) + "\"; filename=\"" + imageFiles.get(i).getName(), requestBody);
                                }

                                Call<BaseModle<String>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicPicsNew(map, bodyMap);
                                call.enqueue(new ApiCallBackNoAlert<BaseModle<String>>(getApplicationContext()) {
                                    @Override
                                    public void onSuccess(BaseModle<String> stringBaseModle) {

                                        String returnPicHtmlStr = stringBaseModle.getResInfo();
                                        // The upload returns an HTML snippet for the image, which
                                        // is appended to the saved share text to form the topic
                                        // body.
                                        String willSendTopicContent = topicContent + returnPicHtmlStr;

                                        //获取当前分享的种类
                                        int fenXiangCateId = CategoryAppTypeDao.getCategoryIdByGidAndCate(context, KJBUtils.getGroupIdByKjbLib(context), getString(R.string.kjb_lib_text_fenxiang));
                                        // A category id of 0 means the group has no share
                                        // category, so the topic is not published and a failure
                                        // toast is shown.
                                        if (fenXiangCateId == 0) {
                                            showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                            return;
                                        }

                                        // Publishes the topic with the user id, title,
                                        // image-appended body, category id, a fixed value of 1,
                                        // the group id and the app type.
                                        Call<BaseModle<Integer>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicNew(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), topicTitle, willSendTopicContent, String.valueOf(fenXiangCateId), String.valueOf(1), String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
                                        call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
                                            @Override
                                            public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                                showToast(getString(R.string.kjb_exe_kjb_share_completed));
                                            }

                                            public void onFailure() {
                                                showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                            }
                                        });
                                        addRetrofitCall(call);

                                    }

                                    // An upload failure runs the same list cleanup as a load
                                    // failure (dismiss the dialog, stop the refresh, stamp the
                                    // time) and shows no share toast.
                                    public void onFailure() {
                                        dismissProgressDialog();
                                        if (mAda == null) {
                                            mLstV.setAdapter(null);
                                        }
                                        mLstV.stopRefresh();
                                        mLstV.setRefreshTime(FileUtil.getTimeFormat());
                                    }
                                });
                                addRetrofitCall(call);

                            } else {

                                AssetManager assetManager = getAssets();
                                InputStream inputStream = null;
                                try {
                                    // A missing asset is only printed; inputStream stays null and
                                    // nothing is copied to storage.
                                    inputStream = assetManager.open("share_img.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (null != inputStream) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    // The decoded asset is written under the same directory and
                                    // name that the existence check and upload below read.
                                    FileUtil.saveBitmapToSD(bitmap, FileUtil.SDPATH_OtherApp(getApplicationContext()), "share_img.jpg");
                                }

                                // Checked again because the copy above may not have produced the
                                // file; if it still is missing, nothing is uploaded and only the
                                // sharing toast was shown.
                                if (FileUtil.isFileExist(getApplicationContext(), "share_img.jpg")) {

                                    // 存放图片
                                    ArrayList<File> imageFiles = new ArrayList<File>();

                                    File file = new File(FileUtil.SDPATH_OtherApp(getApplicationContext()) + "share_img.jpg");
                                    imageFiles.add(file);

                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                                    map.put("fileType", "jpg");

                                    Map<String, RequestBody> bodyMap = new HashMap<>();

                                    for (int i = 0; i < imageFiles.size(); i++) {
                                        RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(imageFiles.get(i).getName())), imageFiles.get(i));
                                        bodyMap.put("file" + (i + 1) + "\"; filename=\"" + imageFiles.get(i).getName(), requestBody);
                                    }

                                    // From here the upload, category lookup and topic publish work
                                    // the same way as in the branch for an image that already
                                    // exists.
                                    Call<BaseModle<String>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicPicsNew(map, bodyMap);
                                    call.enqueue(new ApiCallBackNoAlert<BaseModle<String>>(getApplicationContext()) {
                                        @Override
                                        public void onSuccess(BaseModle<String> stringBaseModle) {

                                            String returnPicHtmlStr = stringBaseModle.getResInfo();
                                            String willSendTopicContent = topicContent + returnPicHtmlStr;

                                            //获取当前分享的种类
                                            int fenXiangCateId = CategoryAppTypeDao.getCategoryIdByGidAndCate(context, KJBUtils.getGroupIdByKjbLib(context), getString(R.string.kjb_lib_text_fenxiang));
                                            // As above, a zero category id stops the publish and
                                            // shows the failure toast.
                                            if (fenXiangCateId == 0) {
                                                showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                                return;
                                            }

                                            Call<BaseModle<Integer>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicNew(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), topicTitle, willSendTopicContent, String.valueOf(fenXiangCateId), String.valueOf(1), String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
                                            call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
                                                @Override
                                                public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                                    showToast(getString(R.string.kjb_exe_kjb_share_completed));
                                                }

                                                public void onFailure() {
                                                    showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                                }
                                            });
                                            addRetrofitCall(call);

                                        }

                                        // Same list cleanup as the first branch's upload failure.
                                        public void onFailure() {
                                            dismissProgressDialog();
                                            if (mAda == null) {
                                                mLstV.setAdapter(null);
                                            }
                                            mLstV.stopRefresh();
                                            mLstV.setRefreshTime(FileUtil.getTimeFormat());
                                        }
                                    });
                                    addRetrofitCall(call);
                                }
                            }
                        }
                    });
        }

    }


}
