/*
 * Shows the current user's own topics in a pull-to-refresh, paged list: cached rows from a local
 * database appear first, then a network request replaces or extends them. When
 * getIsNotKjbSelfByKjbLib is true, onCreate first resolves group IDs and loads only after that
 * succeeds; otherwise it loads at once. getData sends userId, pageSize, pageIndex and groupIds. On
 * success, page 1 replaces both the cache and the adapter, and later pages are appended; on
 * failure, the cached page for the current index is shown. The shared pageIndex field links
 * refresh, load-more, the response handler and initLvAdapterOrUpdate, so it must be set before
 * each request.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.MyTopicAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.MyTopicDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.MyTopic;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.xListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MyTopicActivity extends BaseActivity implements XListView.IXListViewListener {


    private IconTextView backBar;
    private TextView titleBar, rightBar;
    private XListView listViewLv;
    private MyTopicAdapter myTopicAdapter;
    private ViewStub kjbActivityXlistNoDataVs;
    private View kjbActivityXlistNoDataLayout;
    /**
     * pageIndex starts at 1, onRefresh resets it to 1 and onLoadMore increments it; the same value
     * selects both the cached page and the requested page.
     */
    private int pageSize = 20;
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_xlistview);
        initResulse();
        initView();
        // Group IDs must be resolved before initOpration, because getData sends them in the
        // groupIds parameter; if resolution fails, nothing is loaded and only a toast appears.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            showProgressDialog();
            Call initGroupIdCall = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), false, new KJBUtils.InitGroupIdListener() {
                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    initOpration();
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    showToast(getString(R.string.kjb_lib_no_net));
                }
            });
            addRetrofitCall(initGroupIdCall);
        } else {
            initOpration();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_my_topic));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_my_topic));
    }

    private void initResulse() {
    }

    private void initView() {
        backBar = (IconTextView) findViewById(R.id.bar_back);
        titleBar = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        listViewLv = (XListView) findViewById(R.id.xlistView_xlv);
        kjbActivityXlistNoDataVs = (ViewStub) findViewById(R.id.kjb_activity_xlist_no_data_vs);

        listViewLv.setXListViewListener(this);

        titleBar.setText(getString(R.string.kjb_lib_my_topic));//修改头部  名字
        backBar.setOnClickListener(onClickListener);//返回
        // A colour value of 0 is treated as unset, and the fixed light-grey background and grey
        // text colours are used instead.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xFFf5f5f5 : mainColor);
            backBar.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            titleBar.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            backBar.setBackgroundColor(mainColor == 0 ? 0xFFf5f5f5 : mainColor);
        }
    }

    private void initOpration() {
        // pageIndex is 1 here, so this builds the adapter from cached rows, giving the list
        // content while the request is pending; the network result rebuilds it.
        initLvAdapterOrUpdate((ArrayList<MyTopic>) MyTopicDao.getMyTopicByPsAndPd(context, pageSize, pageIndex));//初始化数据库数据。通过适配器加载进listview
        getData();
        showProgressDialog();
    }

    /**
     * 请求数据
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context));
        // The page number is captured per request. For example, load-more sends page 2, the user
        // then refreshes so pageIndex becomes 1, and the late page-2 response fails the check
        // below and is dropped.
        final int requestPageIndex = pageIndex;
        Call<BaseModle<List<MyTopic>>> call = RestUtils.getService(getApplicationContext()).getMyTopicList(map);
        call.enqueue(new ApiCallBackAlert<BaseModle<List<MyTopic>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<MyTopic>> response) {
                // A response for a page other than the current one is out of date and is ignored.
                if (requestPageIndex != pageIndex) {
                    return;
                }
                ArrayList<MyTopic> myTopics = (ArrayList<MyTopic>) response.getResInfo();
                // The cache is cleared on page 1 even when the server returns nothing, so stale
                // topics do not reappear from the cache later.
                if (pageIndex == 1) {
                    MyTopicDao.deleteAllMyTopic(context);
                }
                // Only page 1 is stored, with sortNums numbered 1..n in server order; three topics
                // get 1, 2 and 3.
                if (pageIndex == 1 && myTopics != null && myTopics.size() > 0) {
                    int sortNum = 0;
                    for (MyTopic myTopic : myTopics) {
                        sortNum++;
                        myTopic.setSortNums(sortNum);
                    }
                    MyTopicDao.saveAllMyTopicOrCollect(context, myTopics);
                }
                dismissProgressDialog();
                listViewLv.stopRefresh();
                listViewLv.stopLoadMore();
                listViewLv.setRefreshTime(FileUtil.getTimeFormat());
                // An empty first page shows the no-data layout and empties the existing adapter
                // instead of rebuilding it; load-more is disabled only when an adapter exists.
                if (pageIndex == 1 && (myTopics == null || myTopics.size() == 0)) {
                    showToast(getString(R.string.kjb_lib_ganjing));
                    noDateLayoutSwitch(View.VISIBLE);
                    if (myTopicAdapter != null) {
                        myTopicAdapter.clear();
                        listViewLv.setPullLoadEnable(false);
                    }
                } else {
                    initLvAdapterOrUpdate(myTopics);
                }
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                listViewLv.stopRefresh();
                listViewLv.stopLoadMore();
                listViewLv.setRefreshTime(FileUtil.getTimeFormat());
                // On failure, pageIndex is left as it was, and the cached rows for that page and
                // size are passed through the same page-1 or append logic.
                initLvAdapterOrUpdate((ArrayList<MyTopic>) MyTopicDao.getMyTopicByPsAndPd(context, pageSize, pageIndex));
            }
        });
        addRetrofitCall(call);
    }

    /**
     * 初始化适配器。或更新适配器数据
     */
    private void initLvAdapterOrUpdate(ArrayList<MyTopic> myTopics) {
        // Page 1 always creates a fresh adapter, hides the no-data layout and attaches a new click
        // listener that reads from this adapter.
        if (pageIndex == 1) {
            myTopicAdapter = new MyTopicAdapter(myTopics, context, false);
            listViewLv.setAdapter(myTopicAdapter);
            noDateLayoutSwitch(View.GONE);
            listViewLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The code treats position 0 as a non-item row, so list position p maps to
                    // item p-1 (position 1 is item 0); positions past the item count are ignored.
                    if (position != 0 && position <= myTopicAdapter.getmItems().size()) {
                        //有网络时
                        if (KJBUtils.hasNetWorkConection(context)) {
                            //修改点击的状态
                            MyTopic myTopic = (MyTopic) myTopicAdapter.getmItems().get(position - 1);
                            // The reply type is reset to 0 and saved to the cache only when a
                            // network connection exists; the detail screen opens either way.
                            myTopic.setReplyType(0);
                            myTopicAdapter.notifyDataSetChanged();
                            MyTopicDao.updateMyTopicReplyType(context, myTopic);
                        }
                        IntentUtil.jumpNewsDetail(MyTopicActivity.this, ((MyTopic) myTopicAdapter.getmItems().get(position - 1)).getId(), false, 0, 0, 0);
                    }
                }
            });
        } else {
            // For later pages, an empty result disables load-more, shows a no-more-content toast
            // and returns early, so the final block below does not repeat the toast.
            if (myTopics == null || myTopics.size() == 0) {
                listViewLv.setPullLoadEnable(false);
                showToast(getString(R.string.kjb_lib_text_no_more_content));
                return;
            }
            listViewLv.setPullLoadEnable(true);
            if (myTopicAdapter != null && myTopics != null && myTopics.size() > 0) {
                myTopicAdapter.addAll(myTopics);
            }
        }
        // In practice this block decides load-more for page 1 and for non-empty later pages,
        // enabling it whenever rows were received.
        if (myTopics == null || myTopics.size() == 0) {
            listViewLv.setPullLoadEnable(false);
            if (pageIndex != 1) {
                showToast(getString(R.string.kjb_lib_text_no_more_content));
            }
        } else {
            listViewLv.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getData();
    }

    /**
     * 控制无数据的布局是否显示
     */
    private void noDateLayoutSwitch(int isVisibility) {
        // The ViewStub is inflated lazily, only when the layout is first shown, and the result is
        // kept because a stub can be inflated only once; a GONE request before inflation does
        // nothing.
        if (kjbActivityXlistNoDataLayout != null) {
            kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
        } else {
            if (isVisibility != View.GONE) {
                kjbActivityXlistNoDataLayout = kjbActivityXlistNoDataVs.inflate();
                TextView kjbLibLayoutNoDateTv = (TextView) kjbActivityXlistNoDataLayout.findViewById(R.id.kjb_lib_layout_no_date_tv);
                kjbLibLayoutNoDateTv.setText(R.string.kjb_lib_you_dont_send_topic);
                kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
            }
        }
    }

    //监听点击事件
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is handled; clicks from any other view are ignored.
            int i = v.getId();
            if (i == R.id.bar_back) {
                finish();
            }
        }
    };
}
