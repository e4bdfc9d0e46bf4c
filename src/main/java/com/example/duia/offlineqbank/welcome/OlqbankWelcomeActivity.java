/*
 * Shows a full-screen splash, runs startup work on a background thread and, after at least two
 * seconds, sends the user on. initialize does that work: login and notification setup, copying the
 * question database, blocking database version checks per SKU, launch counters and an asynchronous
 * server-time request. The delayed step compares the stored "current_version" with the app version
 * code. A mismatch opens the subject picker chosen by Constants.SUBJECT_WELCOME_STYLE; a match
 * either shows the welcome banner fragment or opens the home screen. Banner clicks arrive as
 * EventBus events in onEvent, which needs the registration made in onCreate and removed in
 * onDestroy.
 */
package com.example.duia.offlineqbank.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evdanix.duiba.kjb_lib.activity.TopicListActivity;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.bean.TimestampBean;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity_;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.OlqbankWebMessageShowActivity;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.NotifyUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.welcome_banner.EvebtBusWelcomeBanner;
import com.example.welcome_banner.WelcomeBannerFragment;
import com.example.welcome_banner.WelcomeBannerUtil;

import de.greenrobot.event.EventBus;

import duia.com.resources_library.api.Constants;

import retrofit2.Call;
import retrofit2.Response;

public class OlqbankWelcomeActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds the splash stays up; the routing delay is TIME minus the time
     * initialize took.
     */
    private static int TIME = 2000;

    /**
     * 题库样式
     */
    public static int SUBJECT_WELCOME_DEFAULT_STYLE = 1;//默认
    /**
     * These values are compared with Constants.SUBJECT_WELCOME_STYLE to pick the subject picker;
     * any other value, including the default 1, falls back to OlqbankWelcomeSubjectActivity.
     */
    public static int SUBJECT_WELCOME_BOOK_STYLE = 2;
    public static int SUBJECT_WELCOME_ROUND_STYLE = 3;
    public static int SUBJECT_WELCOME_GWY_STYLE = 4;

    /**
     * Kept as fields so onDestroy can cancel requests still in flight; callDBVersion holds only
     * the request for the last SKU reached in the getDBVersion loop.
     */
    private Call<BaseModle<TimestampBean>> call;
    private Call<OnlineGetDBVersionBean> callDBVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar, and with the flags below hides the navigation bar, so the splash
        // covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.activity_olqbank_welcome);
        // Registered before init starts so that banner click events can reach onEvent;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 界面销毁后置为false，不再跳转
     **/
    private boolean isFinish = true;

    private void init() {
        /**
         *耗时时间，根据花费时间，进行后续的跳转
         */
        new AsyncTask<Void, Void, Void>() {
            private long endTime;
            private long startTime;
            private long timeUsed;

            @Override
            protected Void doInBackground(Void... params) {
                startTime = System.currentTimeMillis();
                // Runs off the main thread, which getDBVersion needs because it calls execute() on
                // Retrofit calls and blocks until each reply arrives.
                initialize();
                endTime = System.currentTimeMillis();
                timeUsed = endTime - startTime;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This Handler is bound to the main looper because onPostExecute runs there. The
                // delay pads startup to TIME: 500 ms of work gives a 1500 ms wait, and 3000 ms of
                // work gives none.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // False once onDestroy has run, so a pending runnable starts no activity
                        // for a screen that is already gone.
                        if (isFinish) {
                            //跳转到选择科目的界面
                            int newVersion = SoftApplicationLike.INSTANCE.getAppVersionCode();
                            // Default 0 means no subject was ever picked.
                            // OlqbankWelcomeSubjectActivity writes the current version code here
                            // when a subject is chosen, so the picker shows on first launch and
                            // again after each app version change.
                            int oldVersion = PrefUtils.getInt(OlqbankWelcomeActivity.this, "current_version", 0);
                            if (oldVersion != newVersion) {
                                if (Constants.SUBJECT_WELCOME_STYLE == SUBJECT_WELCOME_BOOK_STYLE) {
                                    startActivity(new Intent(
                                            OlqbankWelcomeActivity.this,
                                            OlqbankZQWelcomeSubjectActivity.class));
                                } else if (Constants.SUBJECT_WELCOME_STYLE == SUBJECT_WELCOME_ROUND_STYLE) {
                                    startActivity(new Intent(
                                            OlqbankWelcomeActivity.this,
                                            OlqbankCYWelcomeSubjectActivity.class));
                                } else if (Constants.SUBJECT_WELCOME_STYLE == SUBJECT_WELCOME_GWY_STYLE) {
                                    startActivity(new Intent(
                                            OlqbankWelcomeActivity.this,
                                            OlqbankGWYInformationAcquisitionActivity_.class));
                                } else {
                                    startActivity(new Intent(
                                            OlqbankWelcomeActivity.this,
                                            OlqbankWelcomeSubjectActivity.class));
                                }
                                finish();
                            } else {
                                // Skips counting while state is saved (onSaveInstanceState ran and
                                // onResume has not yet cleared the flag), for example when the app
                                // went to the background during the delay.
                                if (!isOnSaveBundle) {
                                    // Per-SKU launch count, which builds on the 1 that the subject
                                    // picker stores when that SKU is chosen.
                                    SharePreUtil.saveIntData(OlqbankWelcomeActivity.this, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), SharePreUtil.getIntData(OlqbankWelcomeActivity.this, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), 0) + 1);
                                    SharePreUtil.saveBooleanData(OlqbankWelcomeActivity.this, Cache.getVersion().getSkuCode() + "_is_show", true);
                                }
                                //跳转到首页
                                if(WelcomeBannerUtil.isAleeadyGoBannerPage(getApplicationContext())){
                                    // The fragment is added to this activity instead of finishing
                                    // it; commitAllowingStateLoss lets the transaction go through
                                    // even after state was saved. Leaving then depends on a banner
                                    // event reaching onEvent.
                                    Fragment welcomeBannerFragment = new WelcomeBannerFragment();
                                    //这里可以通过putArgument传值
                                    getSupportFragmentManager().beginTransaction().
                                            add(R.id.olqbank_activity_welcome_banner_layout,welcomeBannerFragment).
                                            show(welcomeBannerFragment).
                                            commitAllowingStateLoss();
                                }else{
                                    startActivity(new Intent(
                                            OlqbankWelcomeActivity.this,
                                            OlqbankHomeActivity_.class));
                                    OlqbankWelcomeActivity.this.finish();
                                }
                            }
                        }
                    }
                }, Math.max(TIME - timeUsed, 0));
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the requests are cancelled so the delayed runnable in init does nothing
        // if it fires later.
        isFinish = false;
        EventBus.getDefault().unregister(this);
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (callDBVersion != null) {
            callDBVersion.cancel();
            callDBVersion = null;
        }
    }


    private Context mContext = this;

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, so later launch counting in init is allowed again.
        isOnSaveBundle = false;
    }

    private boolean isOnSaveBundle = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isOnSaveBundle = true;
    }

    /**
     * Runs on the AsyncTask's background thread; its length sets how much of TIME is left to wait.
     */
    private void initialize() {
        initUmengOnlineConfig();
        //初始化登录信息
        LoginUtils.initLogin();
        //设置推送消息
        NotifyUtils.setNotify();
        //复制题库数据库文件
        try {
            // A failed copy is only printed, and startup goes on.
            Read_TikuDB.copyExtDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefUtils.remove(getApplicationContext(), "XN_XIAOHONGDIAN");
        //获取题库的版本信息
        getDBVersion();
        SharePreUtil.saveBooleanData(this, "is_new_open_app", true);
        SharePreUtil.saveIntData(this, "launcher_count", SharePreUtil.getIntData(this, "launcher_count", 0) + 1);
        // Asynchronous, unlike getDBVersion, so the reply may arrive after routing has already
        // happened.
        call = RetrofitUtil.getLoginService().getTimestamp();
        call.enqueue(new retrofit2.Callback<BaseModle<TimestampBean>>() {
            @Override
            public void onResponse(Call<BaseModle<TimestampBean>> call, Response<BaseModle<TimestampBean>> response) {
                BaseModle<TimestampBean> timestampBeanBaseModle = response.body();
                if (timestampBeanBaseModle != null && timestampBeanBaseModle.getState() == 0) {
                    long currentTimestamp = timestampBeanBaseModle.getResInfo().getTimestamp();
                    long currentTime = System.currentTimeMillis();
                    // Local clock minus server clock: local 1000500 and server 1000000 store 500.
                    // State 0 is treated as success.
                    long temp = currentTime - currentTimestamp;
                    PrefUtils.putLong(mContext, "time_difference", temp);
                }
            }

            @Override
            public void onFailure(Call<BaseModle<TimestampBean>> call, Throwable t) {

            }
        });
    }


    public void getDBVersion() {
        // One try wraps the whole loop, so an exception for one SKU skips every SKU after it.
        try {
            int[] sku = getResources().getIntArray(R.array.olqbank_sku);
            for (int s : sku) {
                callDBVersion = RetrofitUtil.getTikuService().getDBVersion(s);
                OnlineGetDBVersionBean dbVersionBean = callDBVersion.execute().body();
                // A reply counts only with state 0 and a non-empty data path; otherwise that SKU's
                // flags stay as they are.
                if (dbVersionBean != null && dbVersionBean.getState() == 0 && !TextUtils.isEmpty(dbVersionBean.getResInfo().getData_path())) {
                    OnlineGetDBVersionBean.ResInfoEntity resInfo = dbVersionBean.getResInfo();
                    //获取本地版本，版本判断，更新
                    String version = PrefUtils.getString(this, "DBVersion" + s, "");
                    // When the stored version differs from the server's, that SKU's database is
                    // marked for update and reminder; this method sets these flags but never
                    // clears them.
                    if (!version.equals(resInfo.getVersion())) {
                        PrefUtils.putBoolean(this, "is_db_update" + s, true);
                        PrefUtils.putBoolean(this, "update_remind" + s, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initUmengOnlineConfig() {
    }

    //欢迎页广告点击事件的跳转
    public void onEvent(EvebtBusWelcomeBanner evebtBusWelcomeBanner) {
        // Home is started first so it lies beneath any screen opened below, and this activity
        // finishes at the end.
        startActivity(new Intent(OlqbankWelcomeActivity.this, OlqbankHomeActivity_.class));
        switch (evebtBusWelcomeBanner.getType()){
            // Type 5 opens the event URL in the web page screen with sharing on and an empty
            // title.
            case 5:
                jumpWebViewUtilActivity(this, evebtBusWelcomeBanner.getUrl(), "", true);
                break;
            case 1:
                Intent zhibo = new Intent(getApplicationContext(), OlqbankHomeActivity_.class);
                // NEW_TASK and CLEAR_TOP bring back the home screen started above instead of
                // stacking another one, and the extra asks it to open its live tab.
                zhibo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                zhibo.putExtra("start_tab_zhibo", true);
                startActivity(zhibo);
                break;
            case 6:
                XiaoNengUtil.startXiaoNengActivity(getApplicationContext());
                // Stores false in the same per-SKU "_is_show" key that the welcome path sets to
                // true.
                SharePreUtil.saveBooleanData(this, Cache.getVersion().getSkuCode() + "_is_show", false);
                break;
            case 3:
                //跳转到新闻列表
                Intent in = new Intent(this, TopicListActivity.class);
                in.putExtra("categoryID", evebtBusWelcomeBanner.getCategoryId());
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            case 2:
                //跳转到新闻详情
                IntentUtil.jumpNewsDetail(this,evebtBusWelcomeBanner.getTopicId(),false,0,0,0);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Opens OlqbankWebMessageShowActivity with the URL, title and share flag as extras, in its
     * HAS_TITLE_NOBT display mode.
     */
    public static void jumpWebViewUtilActivity(BaseActivity activity, String url, String title, boolean isShare) {
        Intent intent = new Intent(activity, OlqbankWebMessageShowActivity.class);
        intent.putExtra("IS_SHARE", isShare);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("showType", OlqbankWebMessageShowActivity.HAS_TITLE_NOBT);
        activity.startActivity(intent);
    }
}
