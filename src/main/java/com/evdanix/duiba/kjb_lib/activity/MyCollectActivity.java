/*
 * Shows the user's collected topics in a paged pull-to-refresh list, backed by a local cache and a
 * remote collect-list service. onCreate builds the views and, when the library runs embedded,
 * first resolves a group id; initOpration then shows the cached first page and requests page 1
 * from the server. getData fetches whatever page pageIndex names, and its callbacks feed
 * initLvAdapterOrUpdate, which rebuilds the adapter for page 1 and appends for later pages. The
 * right bar button toggles an edit mode that shows a delete icon on each row, and confirming the
 * popup removes the topic remotely, then from the cache and the adapter. pageIndex, isEdit and
 * concelPsition are shared between the click handlers and the network callbacks, which read them
 * when they run, not when the request was made.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.ArrayAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.MyCollectDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.MyCollect;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.dialog.AlertPop;
import com.evdanix.duiba.kjb_lib.view.xListView.XListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 类描述：我的收藏列表
 */
public class MyCollectActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listViewLv;
    /**
     * Page size sent to the server and also used for the local cache query.
     */
    private int pageSize = 20;
    /**
     * 1-based page number; onRefresh and onResume reset it to 1, onLoadMore increments it, and
     * callbacks compare against it to choose between replacing and appending.
     */
    private int pageIndex = 1;
    private IconTextView backBar;
    private TextView titleBar;
    private TextView rightBar;
    private MyCollectAdapter myCollectAdapter;
    /**
     * Adapter index of the row whose delete icon was tapped most recently; the confirm handler and
     * its network callback read it only when they run.
     */
    private int concelPsition;
    /**
     * Activity-level edit flag, passed into each new adapter so a page-1 rebuild keeps the current
     * mode.
     */
    private boolean isEdit = false;
    private AlertPop confirmConcelCollectPop;
    private ViewStub kjbActivityXlistNoDataVs;
    /**
     * Null until the stub is first inflated by noDateLayoutSwitch.
     */
    private View kjbActivityXlistNoDataLayout;
    private Resources resources;
    /**
     * Set by onPause so that only a resume after a pause reloads; it is false on the first
     * onResume, which avoids a second request on top of the one from onCreate.
     */
    private boolean isOnPase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_xlistview);
        initResulse();
        initView();
        // In the embedded case getData would send nothing while the group id is 0, so initOpration
        // waits for initGroupId to succeed; on failure only a toast appears and the list gets no
        // listener or edit button.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            showProgressDialog();
            Call call = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()), KJBUtils.getAppTypeByKjbLib(getApplicationContext()), false, new KJBUtils.InitGroupIdListener() {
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
            addRetrofitCall(call);
        } else {
            initOpration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_my_collect));
        // Returning to the screen refetches from page 1, replacing whatever pages were loaded
        // before the pause.
        if (isOnPase) {
            isOnPase = false;
            pageIndex = 1;
            showProgressDialog();
            getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_my_collect));
        isOnPase = true;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request and is not rolled back on failure; onFailure
        // then shows whatever the cache returns for the new page.
        pageIndex++;
        getData();
    }

    private void initResulse() {
        resources = getResources();
    }

    private void initView() {
        backBar = (IconTextView) findViewById(R.id.bar_back);
        titleBar = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        listViewLv = (XListView) findViewById(R.id.xlistView_xlv);
        kjbActivityXlistNoDataVs = (ViewStub) findViewById(R.id.kjb_activity_xlist_no_data_vs);
        titleBar.setText(getString(R.string.kjb_lib_my_collect));
        rightBar.setText(getString(R.string.kjb_lib_edit));
        backBar.setOnClickListener(onClickListener);
        // Host-app theming: a color getter returning 0 means no color was configured, so each view
        // falls back to a fixed default instead.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
            backBar.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
            titleBar.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
            rightBar.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
            backBar.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            if (clickId == R.id.bar_back) {
                finish();
            } else if (clickId == R.id.bar_right) {
                // The toggle does nothing until an adapter exists and the device is online, since
                // deleting a collect needs a network request.
                if (myCollectAdapter != null && KJBUtils.hasNetWorkConection(context)) {
                    if (isEdit) {
                        rightBar.setText(getString(R.string.kjb_lib_edit));
                        isEdit = false;
                    } else {
                        rightBar.setText(getString(R.string.kjb_lib_quxiao));
                        isEdit = true;
                    }
                    // The adapter holds its own copy of the flag; notifyDataSetChanged re-runs
                    // getView so every visible row shows or hides its delete icon.
                    myCollectAdapter.setEdit(isEdit);
                    myCollectAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initOpration() {
        listViewLv.setXListViewListener(this);
        rightBar.setOnClickListener(onClickListener);
        // pageIndex is still 1 here, so the cached first page becomes the initial adapter right
        // away and the network response for page 1 later replaces it.
        initLvAdapterOrUpdate((ArrayList<MyCollect>) MyCollectDao.getMyCollectByPsAndPd(context, pageSize, pageIndex));//存取本地我的收藏
        pageIndex = 1;
        showProgressDialog();
        getData();
    }

    private void getData() {
        int groupId = KJBUtils.getGroupIdByKjbLib(context);
        // Without a group id no request is made; only the progress dialog is dismissed, and the
        // list keeps its current contents.
        if (groupId != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("pageIndex", String.valueOf(pageIndex));
            // Captured to drop stale responses: if page 3 is loading and the user pulls to refresh
            // (pageIndex becomes 1), the late page-3 response sees 3 != 1 and returns before
            // touching the list.
            final int requestPageIndex = pageIndex;
            map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context));
            Call<BaseModle<List<MyCollect>>> call = RestUtils.getService(getApplicationContext()).getCollectList(map);
            call.enqueue(new ApiCallBackAlert<BaseModle<List<MyCollect>>>(context) {
                @Override
                public void onSuccess(BaseModle<List<MyCollect>> listBaseModle) {
                    if (requestPageIndex != pageIndex) {
                        return;
                    }
                    ArrayList<MyCollect> myCollects = (ArrayList<MyCollect>) listBaseModle.getResInfo();
                    // A page-1 response always clears the cache, even when it is empty, so the
                    // cache mirrors only the server's first page; later pages are never stored.
                    if (pageIndex == 1) {
                        MyCollectDao.deleteAll(context);
                    }
                    if (pageIndex == 1 && myCollects != null && myCollects.size() > 0) {
                        // Rows get sortNums 1..n in server order, e.g. three results become 1, 2
                        // and 3, before being saved.
                        int i = 0;
                        for (MyCollect myCollect : myCollects) {
                            i = i + 1;
                            myCollect.setSortNums(i);
                        }
                        MyCollectDao.saveAllMyCollect(context, myCollects);
                    }
                    dismissProgressDialog();
                    listViewLv.stopRefresh();
                    listViewLv.stopLoadMore();
                    listViewLv.setRefreshTime(FileUtil.getTimeFormat());
                    // An empty first page shows the empty view and clears any existing adapter;
                    // later empty pages go through initLvAdapterOrUpdate, which shows the
                    // no-more-content toast.
                    if (pageIndex == 1 && (myCollects == null || myCollects.size() == 0)) {
                        noDateLayoutSwitch(View.VISIBLE);
                        showToast(getString(R.string.kjb_lib_ganjing));
                        if (myCollectAdapter != null) {
                            myCollectAdapter.clear();
                            listViewLv.setPullLoadEnable(false);
                        }
                    } else {
                        initLvAdapterOrUpdate(myCollects);
                    }
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    listViewLv.stopRefresh();
                    listViewLv.stopLoadMore();
                    listViewLv.setRefreshTime(FileUtil.getTimeFormat());
                    // On failure the list falls back to the cached rows for the current pageIndex,
                    // replacing the adapter on page 1 and appending otherwise.
                    initLvAdapterOrUpdate((ArrayList<MyCollect>) MyCollectDao.getMyCollectByPsAndPd(context, pageSize, pageIndex));//存取本地我的收藏
                }
            });
            addRetrofitCall(call);
        } else {
            dismissProgressDialog();
        }
    }

    private void initLvAdapterOrUpdate(ArrayList<MyCollect> myTopics) {
        // Page 1 always gets a fresh adapter, discarding previously loaded rows, and hides the
        // empty view; the item click listener is registered again with it.
        if (pageIndex == 1) {
            myCollectAdapter = new MyCollectAdapter(myTopics, context, isEdit);
            listViewLv.setAdapter(myCollectAdapter);
            noDateLayoutSwitch(View.GONE);
            listViewLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the list header
                    if (position != 0 && position <= myCollectAdapter.getmItems().size()) {
                        // List positions are offset by one from adapter indexes: position 1 opens
                        // item 0, and positions past the item count (e.g. 21 with 20 items loaded
                        // is the last item, 22 is ignored) open nothing.
                        IntentUtil.jumpNewsDetail(MyCollectActivity.this, myCollectAdapter.getmItems().get(position - 1).getId(), false, 0, 0, 0);
                    }
                }
            });
        } else {
            if (myCollectAdapter != null) {
                // If no page-1 load has built an adapter yet, the rows of a later page are
                // dropped.
                myCollectAdapter.addAll(myTopics);
            }
        }
        // Load-more is turned off only when a page comes back empty; a short but non-empty page
        // keeps it on, so the next pull requests an empty page and shows the no-more-content
        // toast.
        if (myTopics == null || myTopics.size() == 0) {
            listViewLv.setPullLoadEnable(false);
            if (pageIndex != 1) {
                showToast(getString(R.string.kjb_lib_text_no_more_content));
            }
        } else {
            listViewLv.setPullLoadEnable(true);
        }
    }

    private void showAddContentDialog() {
        // The popup is built once and reused; because its confirm handler reads concelPsition at
        // click time, it acts on the row tapped most recently, even though the row listener
        // assigns concelPsition after calling show.
        if (confirmConcelCollectPop == null) {
            confirmConcelCollectPop = new AlertPop(this, getString(R.string.kjb_lib_text_whether_delete_topic), "", "", "", false, new AlertPop.AlertPopListner() {
                @Override
                public void alertPopComfirmClick(boolean isWhetherAlert) {
                    if (confirmConcelCollectPop != null && confirmConcelCollectPop.isShowing()) {
                        confirmConcelCollectPop.dismiss();
                    }
                    // The topic id is read when the user confirms, so the cache deletion uses that
                    // id regardless of when the response arrives.
                    final int topicId = myCollectAdapter.getmItems().get(concelPsition).getId();
                    Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).delCollect(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(topicId));
                    call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                        @Override
                        public void onSuccess(BaseModle<Integer> integerBaseModle) {
                            MyCollectDao.deleteMyCollectByTopicId(context, topicId);
                            // Removal uses concelPsition as it stands when the response arrives,
                            // then the remaining row count decides whether the empty view appears.
                            myCollectAdapter.remove(concelPsition);
                            // When the last row is removed, the empty view is shown and load-more
                            // disabled, matching an empty first page.
                            if (myCollectAdapter.getmItems().size() == 0) {
                                noDateLayoutSwitch(View.VISIBLE);
                                listViewLv.setPullLoadEnable(false);
                            }
                            Toast.makeText(context, getString(R.string.kjb_lib_text_cancel_collect_succsess), Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            dismissProgressDialog();
                        }
                    });
                    addRetrofitCall(call);
                    // Shown after the call is queued; both callbacks dismiss it.
                    showProgressDialog();
                }

                @Override
                public void alertPopConcelClick(boolean isWhetherAlert) {

                }
            });
            confirmConcelCollectPop.show();
        } else {
            confirmConcelCollectPop.show();
        }
    }

    private void noDateLayoutSwitch(int isVisibility) {
        // After the first inflation the layout is kept and only its visibility toggled; a ViewStub
        // can be inflated once.
        if (kjbActivityXlistNoDataLayout != null) {
            kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
        } else {
            // inflate the empty view lazily, only when it has to be shown
            if (isVisibility != View.GONE) {
                // Hiding before inflation is a no-op, so the stub is inflated only for a visible
                // state, and its text is set once here.
                kjbActivityXlistNoDataLayout = kjbActivityXlistNoDataVs.inflate();
                TextView kjbLibLayoutNoDateTv = (TextView) kjbActivityXlistNoDataLayout.findViewById(R.id.kjb_lib_layout_no_date_tv);
                kjbLibLayoutNoDateTv.setText(R.string.kjb_lib_you_dont_collect_topic);
                kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
            }
        }
    }

    /**
     * Adapter over MyCollect rows; its edit flag decides whether rows expose a delete icon.
     */
    private class MyCollectAdapter extends ArrayAdapter<MyCollect> {
        private Context context;
        /**
         * Separate from the activity's isEdit; setEdit must be called to keep them in step.
         */
        private boolean isEdit;

        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        private MyCollectAdapter() {

        }

        private MyCollectAdapter(ArrayList<MyCollect> myTopics, Context context, boolean idEdit) {
            super(myTopics);
            this.context = context;
            this.isEdit = idEdit;
        }

        /**
         * Cached in each row view's tag so recycled rows skip repeated findViewById lookups.
         */
        class ViewHolder {
            SimpleDraweeView itemMycollectHeImgRiv;
            TextView itemMycollectNameTv;
            IconTextView itemMycollectVipItv;
            TextView itemCollectDateTv;
            TextView itemCollectTitleTv;
            TextView itemMycollectGroupnameTv;
            SimpleDraweeView itemMycollectEditIv;
            IconTextView isJingHua;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final int positon = position;
            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_mycollect, parent, false);
                viewHolder.itemMycollectHeImgRiv = (SimpleDraweeView) view.findViewById(R.id.item_mycollect_head_img_riv);
                viewHolder.itemMycollectNameTv = (TextView) view.findViewById(R.id.item_mycollect_name_tv);
                viewHolder.itemMycollectVipItv = (IconTextView) view.findViewById(R.id.item_mycollect_vip_itv);
                viewHolder.itemCollectDateTv = (TextView) view.findViewById(R.id.item_collect_date_tv);
                viewHolder.itemCollectTitleTv = (TextView) view.findViewById(R.id.item_collect_title_tv);
                viewHolder.itemMycollectGroupnameTv = (TextView) view.findViewById(R.id.item_mycollect_groupname_tv);
                viewHolder.itemMycollectEditIv = (SimpleDraweeView) view.findViewById(R.id.item_mycollect_edit_iv);
                viewHolder.isJingHua = (IconTextView) view.findViewById(R.id.isJingHua);
                view.setTag(viewHolder);
            } else {
                // A recycled row reuses its holder, so every field below is reassigned on each
                // bind to avoid leftovers from another item.
                viewHolder = (ViewHolder) view.getTag();
            }
            MyCollect myTopicOrCollect = (MyCollect) getItem(positon);
            if (myTopicOrCollect != null) {
                String picUrl = myTopicOrCollect.getUserImage();
                viewHolder.itemMycollectHeImgRiv.setTag(picUrl);
                if (!TextUtils.isEmpty(picUrl)) {
                    // A non-empty URL is resolved through HttpAsyncUtil.getCurrentFilepath and
                    // loaded at the avatar's layout size, with the default user drawable shown
                    // while loading and on failure.
                    FrescoUtil.loadNetImageByWH(context, viewHolder.itemMycollectHeImgRiv, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, picUrl, "")), viewHolder.itemMycollectHeImgRiv.getLayoutParams().width, viewHolder.itemMycollectHeImgRiv.getLayoutParams().height, getResources().getDrawable(R.drawable.kjb_lib_user), getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
                } else {
                    // An empty URL shows the default avatar directly so a recycled row does not
                    // keep another user's picture.
                    viewHolder.itemMycollectHeImgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
                }
                String userName = myTopicOrCollect.getUserName();
                int isVip = myTopicOrCollect.getVip();
                String titleStr = myTopicOrCollect.getTitle();
                String dateStr = myTopicOrCollect.getDate();
                String belongToStr = myTopicOrCollect.getGroupName();
                int jinghua = myTopicOrCollect.getLight();
                if (isEdit) {
                    viewHolder.itemMycollectEditIv.setVisibility(View.VISIBLE);
                    // The listener is set on every bind with this row's position, so a recycled
                    // view always deletes the row it currently shows.
                    viewHolder.itemMycollectEditIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddContentDialog();
                            concelPsition = positon;
                        }
                    });
                } else {
                    viewHolder.itemMycollectEditIv.setVisibility(View.GONE);
                }
                // Empty values are written as "" rather than skipped so recycled rows are cleared.
                if (!TextUtils.isEmpty(userName)) {
                    viewHolder.itemMycollectNameTv.setText(userName);
                } else {
                    viewHolder.itemMycollectNameTv.setText("");
                }
                // Only the value 1 shows the badge; every other value, including 0, hides it.
                if (isVip == 1) {
                    viewHolder.itemMycollectVipItv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemMycollectVipItv.setVisibility(View.GONE);
                }
                // Same rule as the VIP badge: only 1 shows the marker.
                if (jinghua == 1) {
                    viewHolder.isJingHua.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.isJingHua.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(titleStr)) {
                    viewHolder.itemCollectTitleTv.setText(titleStr);
                } else {
                    viewHolder.itemCollectTitleTv.setText("");
                }
                if (!TextUtils.isEmpty(dateStr)) {
                    viewHolder.itemCollectDateTv.setText(dateStr);
                } else {
                    viewHolder.itemCollectDateTv.setText("");
                }
                if (!TextUtils.isEmpty(belongToStr)) {
                    viewHolder.itemMycollectGroupnameTv.setText(belongToStr);
                } else {
                    viewHolder.itemMycollectGroupnameTv.setText("");
                }
            }
            return view;
        }
    }
}
