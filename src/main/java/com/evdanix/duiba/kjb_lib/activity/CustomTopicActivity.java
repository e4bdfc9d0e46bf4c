/*
 * Shows a paged, pull-to-refresh list of posts for one banner. The banner id and title come from
 * the Bundle stored under BUNDLE_key in the starting Intent. pageIndex is shared state: refresh
 * resets it to 1, load-more increments it, and getData requests that page. Page 1 replaces the
 * adapter, while later pages are appended to it. Each call is registered with the base class so it
 * is cancelled when the screen is destroyed.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.IntentKey;
import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.TopicListAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CustomTopicBean;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.xListView.XListView;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 自定义课程中的帖子列表页面
 */
public class CustomTopicActivity extends BaseActivity implements XListView.IXListViewListener {

    private IconTextView barBack;
    private TextView barRight;
    private TextView barTitle;
    private XListView kjbCustomTopicXlv;

    private TopicListAdapter topicListAdapter;
    /**
     * pageSize also decides whether more pages are offered: only a full page keeps load-more
     * enabled.
     */
    private int pageSize = 20;
    /**
     * Pages are numbered from 1. Page 1 is the one that rebuilds the adapter.
     */
    private int pageIndex = 1;

    private int bannerId;

    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_custom_topic);
        initResulse();
        initView();
        initOpration();
    }


    private void initResulse() {
        // The starting Intent must carry this Bundle. getBundleExtra returns null otherwise, and
        // the next line then throws. A missing banner id reads as 0.
        Bundle bundle = getIntent().getBundleExtra(IntentKey.BUNDLE_key);
        bannerId=bundle.getInt(IntentKey.Banner_id);
        titleStr=bundle.getString(IntentKey.TitleStr);
    }

    private void initView() {
        int defaultBgColor=0xFFf5f5f5;
        int defaultTextColor=0xFF666666;
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barRight = (TextView) findViewById(R.id.bar_right);
        barTitle = (TextView) findViewById(R.id.bar_title);

        kjbCustomTopicXlv = (XListView) findViewById(R.id.kjb_custom_topic_xlv);
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());

            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? defaultBgColor : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? defaultTextColor : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? defaultTextColor : mainColorTvColor);
            barBack.setBackgroundColor(mainColor == 0 ? defaultBgColor : mainColor);
        }
    }

    private void initOpration() {
        barBack.setOnClickListener(onClickListener);
        barTitle.setText(titleStr);
        kjbCustomTopicXlv.setXListViewListener(this);
        kjbCustomTopicXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Topic> topics = topicListAdapter.getmItems();
                // Row 0 is taken to be the list's refresh header, so topic i sits at position i+1.
                // For example, with 20 topics, position 1 opens topics[0] and position 20 opens
                // topics[19], while positions 0 and 21 are ignored.
                if (topics != null && topics.size() > 0 && position > 0 && position <= topics.size()) {
                    Topic topic = topics.get(position - 1);
                    IntentUtil.jumpNewsDetail(CustomTopicActivity.this, topic.getId(), false, 0, 0, topic.getIsClass());
                }
            }
        });

        // The dialog is used only for the first load. Refresh and load-more rely on the list's own
        // indicators.
        showProgressDialog();
        getData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply rebuild the adapter, which replaces the old rows.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onFailure steps it back.
        pageIndex++;
        getData();
    }

    private void getData() {
        // Paging values are sent as strings. The request uses the pageIndex current at call time.
        Call<BaseModle<CustomTopicBean>> call= RestUtils.getService(getApplicationContext())
                .getCustomTopicList(String.valueOf(0),String.valueOf(pageSize),String.valueOf(pageIndex),String.valueOf(bannerId));
        call.enqueue(new ApiCallBackAlert<BaseModle<CustomTopicBean>>(context) {
            @Override
            public void onSuccess(BaseModle<CustomTopicBean> customTopicBaseModel) {
                dismissProgressDialog();
                // Every indicator is stopped whichever action started the load, so the list never
                // stays stuck loading.
                kjbCustomTopicXlv.setRefreshTime(FileUtil.getTimeFormat());
                kjbCustomTopicXlv.stopLoadMore();
                kjbCustomTopicXlv.stopRefresh();
                kjbCustomTopicXlv.stopStartRefresh();

                ArrayList<Topic> topicList = (ArrayList<Topic>) customTopicBaseModel.getResInfo().getTopics();
                if (topicList != null && topicList.size() != 0) {
                    // For example, 20 topics enables load-more, while 13 disables it because a
                    // short page is taken as the last one.
                    if (topicList.size() >= pageSize) {
                        kjbCustomTopicXlv.setPullLoadEnable(true);
                    } else {
                        kjbCustomTopicXlv.setPullLoadEnable(false);
                    }
                    // Page 1 builds a new adapter from scratch. The adapter field is also
                    // replaced, so the item click handler reads the new rows.
                    if (pageIndex == 1) {
                        topicListAdapter = new TopicListAdapter(context, topicList, 0, false, getScreenWidth(), CustomTopicActivity.this);
                        kjbCustomTopicXlv.setAdapter(topicListAdapter);
                    } else {
                        // Later pages append to the adapter that page 1 created.
                        topicListAdapter.addAll(topicList);
                    }
                } else if (pageIndex > 1) {
                    // An empty page past the last one ends the list.
                    kjbCustomTopicXlv.setPullLoadEnable(false);
                } else {
                    // An empty first page shows the shielded-content toast.
                    showToast(getString(R.string.kjb_lib_text_already_by_manager_shield));
                }
            }

            @Override
            public void onFailure() {
                // The page is stepped back only above 1, so it never drops below 1. For example,
                // if load-more moves from page 2 to 3 and fails, pageIndex returns to 2 and the
                // next load-more asks for page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dismissProgressDialog();
                kjbCustomTopicXlv.setRefreshTime(FileUtil.getTimeFormat());
                kjbCustomTopicXlv.stopLoadMore();
                kjbCustomTopicXlv.stopRefresh();
                kjbCustomTopicXlv.stopStartRefresh();
            }
        });
        // Registered after enqueue, so the base class's onDestroy cancels it if it is still
        // running.
        addRetrofitCall(call);
    }

    /**
     * Listener held in a field and attached to the back button. Only bar_back is handled.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.bar_back) {
                finish();

            }
        }
    };
}
