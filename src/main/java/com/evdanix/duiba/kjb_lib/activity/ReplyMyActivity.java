/*
 * Shows a paged list of replies addressed to the current user in an XListView, with
 * pull-to-refresh, load-more and a clear-all action. onCreate builds the title bar first. When
 * KJBUtils.getIsNotKjbSelfByKjbLib is true, it waits for KJBUtils.initGroupId before calling
 * initOprartion; otherwise it calls initOprartion directly. initOprartion attaches the listeners
 * and calls getData, which rebuilds the adapter for page 1 or appends later pages. pageIndex is
 * shared by refresh, load-more, the resume reload, failure rollback and the clear-all request.
 * onPause sets a flag so that onResume reloads page 1 after the screen comes back.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.MyReply;
import com.evdanix.duiba.kjb_lib.util.ExpressionUtil;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.util.ViewHolder;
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
 * 描述:回复我的
 */

public class ReplyMyActivity extends BaseActivity implements XListView.IXListViewListener {
    private IconTextView backBar;
    private TextView titleBar;
    private TextView rightBar;
    private XListView xListViewLv;
    private ViewStub kjbActivityXlistNoDataVs;
    private View kjbActivityXlistNoDataLayout;
    /**
     * Sent as "pageSize" on every list request. pageIndex is the 1-based page number sent as
     * "index", and it is reset to 1 whenever the list is reloaded.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    private ReplyMyAdapter replyMyAdapter;
    /**
     * Set in onPause and consumed once in onResume. The first onResume after onCreate sees false,
     * so the initial load in initOprartion is not repeated.
     */
    boolean inOnPase = false;//是否在onpase里面执行了onpase

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_xlistview);
        initResulse();
        initView();
        final Context application = getApplicationContext();
        // In this branch initOprartion runs only after initGroupId succeeds. On failure only a
        // toast is shown, so the list listeners are never attached and no data is requested.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(application)) {
            showProgressDialog();
            Call initGroupIdCall = KJBUtils.initGroupId(application, KJBUtils.getSkuIdByKjbLib(application), KJBUtils.getAppTypeByKjbLib(application), false, new KJBUtils.InitGroupIdListener() {
                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    initOprartion();
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    showToast(getString(R.string.kjb_lib_no_net));
                }
            });
            addRetrofitCall(initGroupIdCall);
        } else {
            initOprartion();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the existing instance reloads the list from page 1.
        initOprartion();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through backPage, so the notification check also applies to
        // it.
        backPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_my_reply));
        if (inOnPase) {
            inOnPase = false;
            // 获取数据
            pageIndex = 1;
            // The dialog is shown only when a group id exists, because getData sends no request
            // (and so nothing would dismiss the dialog) when the id is 0.
            if (KJBUtils.getGroupIdByKjbLib(context) != 0) {
                showProgressDialog();
            }
            getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_my_reply));
        inOnPase = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, which makes getData replace the adapter instead of
        // appending.
        pageIndex = 1;
        getData();
    }

    /**
     * 更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request. getData's onFailure steps it back if the page
        // fails to load.
        pageIndex++;
        getData();
    }

    private void initResulse() {

    }

    private void initView() {
        // 默认颜色
        int kjb_lib_title_main_color = 0xfff5f5f5;
        int kjb_lib_title_main_textcolor = 0xff666666;
        // Bar
        backBar = (IconTextView) findViewById(R.id.bar_back);
        titleBar = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        xListViewLv = (XListView) findViewById(R.id.xlistView_xlv);
        kjbActivityXlistNoDataVs = (ViewStub) findViewById(R.id.kjb_activity_xlist_no_data_vs);
        titleBar.setText(getString(R.string.kjb_lib_reply_my));
        rightBar.setText(getString(R.string.kjb_lib_clear_all));
        backBar.setOnClickListener(onClickListener);
         /* 加入自定义主题后需要在此处进行处理*/
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? kjb_lib_title_main_color : mainColor);
            backBar.setTextColor(mainColorTvColor == 0 ? kjb_lib_title_main_textcolor : mainColorTvColor);
            titleBar.setTextColor(mainColorTvColor == 0 ? kjb_lib_title_main_textcolor : mainColorTvColor);
            // The right-hand button uses its own lighter fallback grey instead of the title text
            // colour.
            rightBar.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
            backBar.setBackgroundColor(mainColor == 0 ? kjb_lib_title_main_color : mainColor);
        }
    }

    private void initOprartion() {
        // The listeners are wired here rather than in initView, so refresh, load-more and
        // clear-all stay inactive until the group id step has finished.
        xListViewLv.setXListViewListener(this);
        rightBar.setOnClickListener(onClickListener);
        pageIndex = 1;
        //获取数据
        getData();
        showProgressDialog();
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.bar_back) {
                backPage();

            } else if (viewId == R.id.bar_right) {
                // The confirmation is offered only when the adapter holds at least one item. An
                // empty or missing list gives a toast instead.
                if (replyMyAdapter != null && replyMyAdapter.getmItems() != null && replyMyAdapter.getmItems().size() > 0) {
                    AlertPop confirmConcelClearAll = new AlertPop(ReplyMyActivity.this, getString(R.string.kjb_lib_textr_clear_all_reply), getString(R.string.kjb_lib_textr_clear_all_reply_yes), getString(R.string.kjb_lib_textr_clear_all_reply_no), "", false, new AlertPop.AlertPopListner() {
                        @Override
                        public void alertPopConcelClick(boolean isWhetherAlert) {

                        }

                        @Override
                        public void alertPopComfirmClick(boolean isWhetherAlert) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(ReplyMyActivity.this.context)));
                            // The current pageIndex is sent along with the clear request.
                            map.put("index", String.valueOf(pageIndex));
                            map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(ReplyMyActivity.this.context));
                            Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).cancelAllReply(map);
                            call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(ReplyMyActivity.this.context) {
                                @Override
                                public void onSuccess(BaseModle<Integer> listBaseModle) {
                                    dismissProgressDialog();
                                    String result = listBaseModle.getStateInfo();
                                    // Only a stateInfo of exactly "success" empties the list. Any
                                    // other state leaves the rows as they are.
                                    if ("success".equals(result)) {// 请求成功
                                        if (replyMyAdapter != null) {
                                            replyMyAdapter.clear();
                                            // Pull-up loading is turned off after clearing, so no
                                            // further pages are requested from the emptied list.
                                            xListViewLv.setPullLoadEnable(false);
                                            noDateLayoutSwitch(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    dismissProgressDialog();
                                    xListViewLv.stopLoadMore();
                                    xListViewLv.stopRefresh();
                                    xListViewLv.setRefreshTime(FileUtil.getTimeFormat());
                                    // A failure changes the list only when no adapter has been
                                    // built yet. An existing list keeps its rows.
                                    if (replyMyAdapter == null) {
                                        xListViewLv.setAdapter(null);
                                        noDateLayoutSwitch(View.VISIBLE);
                                        xListViewLv.setPullLoadEnable(false);
                                    }
                                }
                            });
                            addRetrofitCall(call);
                            showProgressDialog();
                        }
                    });
                    confirmConcelClearAll.show();
                } else {
                    Toast.makeText(ReplyMyActivity.this.context, getString(R.string.kjb_lib_text_no_new_reply), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 网络请求数据
     */
    private void getData() {
        // With a group id of 0 the request is skipped entirely, and neither callback runs.
        if (KJBUtils.getGroupIdByKjbLib(context) != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("index", String.valueOf(pageIndex));
            map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context));
            Call<BaseModle<List<MyReply>>> call = RestUtils.getService(getApplicationContext()).getReplaysList(map);
            call.enqueue(new ApiCallBackAlert<BaseModle<List<MyReply>>>(context) {
                @Override
                public void onSuccess(BaseModle<List<MyReply>> listBaseModle) {
                    dismissProgressDialog();
                    xListViewLv.stopLoadMore();
                    xListViewLv.stopRefresh();
                    xListViewLv.setRefreshTime(FileUtil.getTimeFormat());
                    // The result is cast to ArrayList because that is the type the ReplyMyAdapter
                    // constructor takes.
                    ArrayList<MyReply> myReplieLisst = (ArrayList<MyReply>) listBaseModle.getResInfo();
                    // For page 1 the adapter is recreated even when the result is empty or null,
                    // so rows from an earlier load disappear.
                    if (pageIndex == 1) { // 如果是重新加载数据，则重建适配器让ListView显示第一页的数据
                        if (myReplieLisst == null || myReplieLisst.size() == 0) {
                            Toast.makeText(ReplyMyActivity.this.context, getString(R.string.kjb_lib_ganjing), Toast.LENGTH_SHORT).show();
                            noDateLayoutSwitch(View.VISIBLE);
                        } else {
                            noDateLayoutSwitch(View.GONE);//隐藏无记录提示
                        }
                        replyMyAdapter = new ReplyMyAdapter(myReplieLisst, ReplyMyActivity.this.context);
                        xListViewLv.setAdapter(replyMyAdapter);
                        xListViewLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                if (replyMyAdapter.getmItems() != null && replyMyAdapter.getmItems().size() > 0) {
                                    // The click position is shifted down by one before indexing,
                                    // so list position 1 maps to item 0.
                                    int topicId = replyMyAdapter.getmItems().get(position - 1).getTopicId();
                                    // A topic id of 0 means the click does nothing.
                                    if (topicId != 0) {
                                        IntentUtil.jumpNewsDetail(ReplyMyActivity.this, topicId, false, 0, 0, 0);
                                    }
                                }
                            }
                        });

                    } else { // 如果是加载更多数据，则刷新ListView集合，将数据添加到ListView集合中
                        // Appending needs an existing adapter. Rows from a later page are dropped
                        // if page 1 never produced one.
                        if (myReplieLisst != null && myReplieLisst.size() > 0 && replyMyAdapter != null) {
                            replyMyAdapter.addAll(myReplieLisst);
                        }
                    }
                    // An empty page turns off load-more. The "no more content" toast is shown only
                    // after page 1, because page 1 already showed its own empty toast.
                    if (myReplieLisst == null || myReplieLisst.size() == 0) {
                        xListViewLv.setPullLoadEnable(false);
                        if (pageIndex != 1) {
                            showToast(getString(R.string.kjb_lib_text_no_more_content));
                        }
                    } else {
                        xListViewLv.setPullLoadEnable(true);
                    }
                }

                @Override
                public void onFailure() {
                    dismissProgressDialog();
                    // Rolling back means the next load-more retries the same page. For example,
                    // pageIndex 3 fails and becomes 2, so the next load-more requests 3 again.
                    // Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    xListViewLv.stopLoadMore();
                    xListViewLv.stopRefresh();
                    xListViewLv.setRefreshTime(FileUtil.getTimeFormat());
                    if (replyMyAdapter == null) {
                        xListViewLv.setAdapter(null);
                        noDateLayoutSwitch(View.VISIBLE);
                        xListViewLv.setPullLoadEnable(false);
                    }
                }
            });
            addRetrofitCall(call);
        }
    }

    /**
     * 描述：判断返回的时候是否是由通知点过来的，如果是，则应该重启程序
     */
    private void backPage() {
        // When this screen was opened from a notification, a restart broadcast is sent before
        // finishing.
        if (IntentUtil.isNotifiOpenClass(getApplicationContext(), getPackageName(), ReplyMyActivity.class.getSimpleName())) {
            IntentUtil.sendRestartAPPBroadCast(context);
        }
        finish();
    }

    /**
     * 控制无数据提示的隐藏与显示
     */
    private void noDateLayoutSwitch(int isVisibility) {
        // The ViewStub is inflated at most once. After that this field holds the inflated layout,
        // and later calls only toggle its visibility.
        if (kjbActivityXlistNoDataLayout != null) {
            kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
            return;
        }
        // Hiding before inflation does nothing, so the stub stays uninflated when the list has
        // data.
        if (isVisibility == View.GONE)
            return;
        kjbActivityXlistNoDataLayout = kjbActivityXlistNoDataVs.inflate();
        TextView kjbLibLayoutNoDateTv = (TextView) kjbActivityXlistNoDataLayout.findViewById(R.id.kjb_lib_layout_no_date_tv);
        // The text is set only at inflation time and is kept for every later visibility toggle.
        kjbLibLayoutNoDateTv.setText(R.string.kjb_lib_dont_reply_you);
        kjbActivityXlistNoDataLayout.setVisibility(isVisibility);
    }

    /**
     * 描述：回复我adapter
     */
    private class ReplyMyAdapter extends ArrayAdapter<MyReply> {
        /**
         * Used for row inflation, avatar loading and expression parsing in getView.
         */
        private Context context;

        public ReplyMyAdapter() {
        }

        public ReplyMyAdapter(ArrayList<MyReply> mUserEntities, Context mContext) {
            super(mUserEntities);
            this.context = mContext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Every field below is therefore rewritten for each
            // position, including empty values.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_replymy, null);
            }
            SimpleDraweeView itemReplymyHeadimgRiv = (SimpleDraweeView) ViewHolder.get(convertView, R.id.item_replymy_headimg_riv);// 头像图片
            TextView itemReplymyNamTv = (TextView) ViewHolder.get(convertView, R.id.item_replymy_name_tv);// 用户名
            TextView itemReplyTimeTv = (TextView) ViewHolder.get(convertView, R.id.item_reply_time_tv);
            TextView itemReplymyTv = (TextView) ViewHolder.get(convertView, R.id.item_replymy_content_tv);// 回复内容
            IconTextView itemReplymyIsvipItv = (IconTextView) ViewHolder.get(convertView, R.id.item_replymy_isvip_itv);// 是否是vip

            MyReply mUserEntity = getmItems().get(position);
            String userPicUrl = mUserEntity.getUserPicUrl();
            String content = mUserEntity.getReplyContent();
            String name = mUserEntity.getReplyUserName();
            String time = mUserEntity.getReplyTime();
            int isVip = mUserEntity.getUserVip();
            if (!TextUtils.isEmpty(userPicUrl)) {
                // The avatar URL passes through HttpAsyncUtil.getCurrentFilepath before it becomes
                // a URI, and the same default avatar drawable is passed in two places. An empty
                // URL shows the default avatar resource instead.
                FrescoUtil.loadNetImageByWH(context, itemReplymyHeadimgRiv, (FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, userPicUrl, ""))), itemReplymyHeadimgRiv.getLayoutParams().width, itemReplymyHeadimgRiv.getLayoutParams().height, getResources().getDrawable(R.drawable.kjb_lib_user), getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
            } else {
                itemReplymyHeadimgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
            }
            if (!TextUtils.isEmpty(content)) {
                // Non-empty content goes through ExpressionUtil.getExpressionString. Empty fields
                // are set to "" so a recycled row does not keep the previous reply's text.
                itemReplymyTv.setText(ExpressionUtil.getExpressionString(context, content));
            } else {
                itemReplymyTv.setText("");
            }
            if (!TextUtils.isEmpty(name)) {
                itemReplymyNamTv.setText(name);
            } else {
                itemReplymyNamTv.setText("");
            }
            if (!TextUtils.isEmpty(time)) {
                itemReplyTimeTv.setText(time);
            } else {
                itemReplyTimeTv.setText("");
            }
            // Only a userVip value of exactly 1 shows the icon. Any other value sets it GONE,
            // which also clears the icon left on a recycled row.
            if (isVip == 1) {
                itemReplymyIsvipItv.setVisibility(View.VISIBLE);
                itemReplymyIsvipItv.setTextColor(getResources().getColor(R.color.kjb_lib_ic_vip));
            } else {
                itemReplymyIsvipItv.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

}
