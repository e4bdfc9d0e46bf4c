/*
 * Hosts the forum home screen: category tabs in a ViewPager driven by a sliding tab strip, a bar
 * with back and category-list buttons, and a button that opens a send-topic popup. The pager is
 * only built after KJBUtils.initGroupId succeeds, so the strip, adapter and listeners stay unset
 * until then. If there is no network at start, a connectivity receiver is registered; it retries
 * that initialisation once a network is available and then unregisters itself. A like in the
 * current tab is copied into the neighbouring tabs' topic lists, and a successful send-topic
 * result moves to the first tab and refreshes every tab.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.LunTanVPAdapter;
import com.evdanix.duiba.kjb_lib.adapter.TopicListAdapter;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.HomeCatesData;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.KjbPagerSlidingTabStrip;
import com.evdanix.duiba.kjb_lib.view.pop.SendTopicPop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LunTanHomeActivity extends BaseActivity implements View.OnClickListener {
    private KjbPagerSlidingTabStrip kjbActivityLuntanHomeStrip;
    private ViewPager kjbActivityLuntanHomeVp;
    private IconTextView kjbActivityLuntanHomeBarBack;
    private TextView kjbActivityLuntanHomeBarRightTv;
    private SimpleDraweeView kjbActivityLuntanHomeSendNewsBt;
    private List<CategoryAppType> lunTanCategories;
    private LunTanVPAdapter lunTanVPAdapter;
    /**
     * Result code that, together with request code 1000, makes onActivityResult refresh all tabs.
     */
    public static int sendTopicResoultCode = 1002;
    private View rootView;
    /**
     * Category types read from the intent and passed to HomeCatesData.getData to build the tab
     * list.
     */
    private int[] homeCatesDataTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_luntan_home);
        initResulse();
        initView();
        initGroupIdAndInitOpration();
        //没网络判断
        if (!KJBUtils.hasNetWorkConection(getApplicationContext())){
            showToast(getString(R.string.kjb_lib_net_error_tip));
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, mFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_luntan_home_page));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_luntan_home_page));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销监听网络广播
        try {
            unregisterReceiver(mNetReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /***
     * 初始化值
     */
    private void initResulse() {
        homeCatesDataTypes = getIntent().getIntArrayExtra("HomeCatesDataTypes");
        // This is the window's decor view, used only as the anchor view for the
        // send-topic popup.
        rootView = getWindow().getDecorView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        kjbActivityLuntanHomeVp = (ViewPager) findViewById(R.id.kjb_activity_luntan_home_vp);
        kjbActivityLuntanHomeBarBack = (IconTextView) findViewById(R.id.kjb_activity_luntan_home_bar_back);
        kjbActivityLuntanHomeBarRightTv = (TextView) findViewById(R.id.kjb_activity_luntan_home_bar_right_tv);
        kjbActivityLuntanHomeStrip = (KjbPagerSlidingTabStrip) findViewById(R.id.kjb_activity_luntan_home_strip);
        kjbActivityLuntanHomeSendNewsBt = (SimpleDraweeView) findViewById(R.id.kjb_activity_luntan_home_send_news_bt);
        RelativeLayout kjbActivityLuntanHomeTitleLayout = (RelativeLayout) findViewById(R.id.kjb_activity_luntan_home_title_layout);
        // A color value of 0 means none is configured, and each setter then falls back to a fixed
        // default color.
        int mainColor = KJBUtils.getMainColor(getApplicationContext());
        int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
        int pagerSlidingTabStripSelectColor = KJBUtils.getPagerSlidingTabStripSelectColor(getApplicationContext());
        kjbActivityLuntanHomeTitleLayout.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
        kjbActivityLuntanHomeBarBack.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
        kjbActivityLuntanHomeBarRightTv.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
        kjbActivityLuntanHomeBarBack.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
        kjbActivityLuntanHomeStrip.setTextColor(getResources().getColor(R.color.kjb_lib_paage_slid_tab_t_color));//设置字体颜色
        kjbActivityLuntanHomeStrip.setDividerColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);//设置横线颜色
        kjbActivityLuntanHomeStrip.setIndicatorColor(pagerSlidingTabStripSelectColor == 0 ? 0xff333333 : pagerSlidingTabStripSelectColor);//底线颜色

        kjbActivityLuntanHomeBarBack.setOnClickListener(this);
    }

    /**
     * 初始化操作事件等
     */
    private void initOpration() {
        // Both click listeners are set here rather than in initView, so the right-hand text and
        // the send button do nothing until the group id is initialised.
        kjbActivityLuntanHomeBarRightTv.setOnClickListener(this);
        kjbActivityLuntanHomeSendNewsBt.setOnClickListener(this);
        lunTanCategories = HomeCatesData.getData(getApplicationContext(), homeCatesDataTypes);
        // After a like in the current tab, the same topic is updated in the adjacent tabs: with 4
        // tabs, tab 3 updates tab 2, tab 0 updates tab 1, and tab 1 updates tabs 0 and 2. With a
        // single tab, 0 equals maxSub, so index -1 is passed and rejected by the bounds check in
        // updateTopicListZan.
        lunTanVPAdapter = new LunTanVPAdapter(getSupportFragmentManager(), lunTanCategories, new NewsFragment.OnClickTopicListZanListnner() {
            @Override
            public void onClick(int topicId) {
                int currentItem = kjbActivityLuntanHomeVp.getCurrentItem();
                int maxSub = lunTanCategories.size() - 1;
                if (currentItem == maxSub) {
                    int sub01 = currentItem - 1;
                    updateTopicListZan(topicId, sub01);
                } else if (currentItem == 0) {
                    int sub01 = currentItem + 1;
                    updateTopicListZan(topicId, sub01);
                } else {
                    int sub01 = currentItem - 1;
                    int sub02 = currentItem + 1;
                    updateTopicListZan(topicId, sub01);
                    updateTopicListZan(topicId, sub02);
                }
            }
        });
        kjbActivityLuntanHomeVp.setAdapter(lunTanVPAdapter);
        kjbActivityLuntanHomeStrip.setUnderlineHeight(0);
        kjbActivityLuntanHomeStrip.setViewPager(kjbActivityLuntanHomeVp);
        kjbActivityLuntanHomeStrip.setShouldExpand(true);
        kjbActivityLuntanHomeStrip.setTabPaddingLeftRight(50);
        kjbActivityLuntanHomeStrip.setTabBackground(android.R.color.transparent);
        kjbActivityLuntanHomeStrip.setIndicatorHeight(KJBUtils.dip2px(getApplicationContext(), 0));
        kjbActivityLuntanHomeStrip.setTextSize(KJBUtils.dip2px(getApplicationContext(), 15));
    }

    /**
     * 初始化groupId并执行initOpration
     */
    private void initGroupIdAndInitOpration() {
        // Progress is shown here and dismissed in both callbacks; on failure initOpration does not
        // run and the pager keeps no adapter, which is why later code checks the adapter for null.
        showProgressDialog();
        Call initGroupIdCall = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), true, new KJBUtils.InitGroupIdListener() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                initOpration();
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
            }
        });
        addRetrofitCall(initGroupIdCall);
    }

    /**
     * Marks topicId as liked in the tab at index sub01, ignoring indexes outside the adapter's
     * range or a tab without a list adapter. Only the first 35 topics are searched: the counter
     * reaches 35 after indexes 0 to 34 have been checked, so a match at index 40 is never updated.
     * A matching topic that is already liked (upYet == 1) is left unchanged, which keeps the count
     * from being raised twice.
     */
    public void updateTopicListZan(int topicId, int sub01) {
        LunTanVPAdapter tempAdapter = (LunTanVPAdapter) kjbActivityLuntanHomeVp.getAdapter();
        if (tempAdapter != null && sub01 >= 0 && sub01 < tempAdapter.getCount()) {
            NewsFragment fragment = (NewsFragment) tempAdapter.getItem(sub01);
            TopicListAdapter fragmentAdater = fragment.getAdapter();
            if (fragmentAdater != null) {
                ArrayList<Topic> topics = fragmentAdater.getmItems();
                if (topics != null) {
                    int maxA = 35;
                    int currentA = 0;
                    for (Topic topic : topics) {
                        if (currentA == maxA) break;
                        if (topic.getId() == topicId) {
                            if (topic.getUpYet() != 1) {
                                //赞//+1
                                int newUpNums = topic.getUpNum() + 1;
                                topic.setUpNum(newUpNums);
                                topic.setUpYet(1);
                                fragmentAdater.notifyDataSetChanged();
                            }
                            break;
                        }
                        currentA++;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.kjb_activity_luntan_home_bar_back) {
            this.finish();
        } else if (clickId == R.id.kjb_activity_luntan_home_bar_right_tv) {
            IntentUtil.jumpCategoryListActivity(this);
        } else if (clickId == R.id.kjb_activity_luntan_home_send_news_bt) {
            // Categories offered for a new topic are looked up for the current group id; the popup
            // only opens when the lookup returns a list.
            List<CategoryAppType> sendTopicCategories = CategoryAppTypeDao.getFaTieCategory(getApplicationContext(), KJBUtils.getGroupIdByKjbLib(getApplicationContext()), 0, 0);
            if (sendTopicCategories != null) {
                SendTopicPop sendTopicPop = new SendTopicPop(this, (ArrayList<CategoryAppType>) sendTopicCategories);
                // Centred on the window's decor view, offset down by the status bar height.
                sendTopicPop.showAtLocation(rootView, Gravity.CENTER, 0, KJBUtils.getStatusBarHeight(getApplicationContext()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is checked together with sendTopicResoultCode before anything is
        // refreshed.
        if (requestCode == 1000) {
            if (resultCode == sendTopicResoultCode) {
                PagerAdapter adapter = kjbActivityLuntanHomeVp.getAdapter();
                if (adapter != null) {
                    // Returns to the first tab, then asks the adapter to refresh each tab from 0
                    // to getCount() - 1.
                    kjbActivityLuntanHomeVp.setCurrentItem(0);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        lunTanVPAdapter.update(i);
                    }
                }
            }
        }
    }

    /**
     * 网络状态改变广播
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
            if (!TextUtils.isEmpty(action) && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) LunTanHomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                // Once a network is available, the group-id initialisation and pager setup are
                // retried and the receiver removes itself, so at most one retry is triggered by
                // it. The empty catch covers the case where it has already been unregistered.
                if (null != activeNetwork && activeNetwork.isAvailable()) {
                    //有网络
                    showToast(LunTanHomeActivity.this.getString(R.string.kjb_lib_net_already_restore));
                    LunTanHomeActivity.this.initGroupIdAndInitOpration();
                    try {
                        LunTanHomeActivity.this.unregisterReceiver(mNetReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
    };
}
