/*
 * Shows one user's topics as a paged list, where the user comes from the launching intent's
 * "bundle" extra (id, name, avatar URL). onCreate reads that bundle, binds the list view, then
 * initOpration asks for the user's topic count, loads the first page through getData and hands a
 * User built from the bundle to the list view. Each successful getData call advances pageIndex;
 * later pages are only requested from the "load more" footer, which the first page adds when it
 * comes back full. When the shown user is the signed-in user, the first page also replaces the
 * locally stored MyTopic rows.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.MyTopicAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.MyTopicDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.MyTopic;
import com.evdanix.duiba.kjb_lib.entity.User;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.ImgListView;
import com.evdanix.duiba.kjb_lib.view.ImgListViewFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HeCenterActivity extends BaseActivity {
    private ImgListView heCennterLv;
    /**
     * Page size sent to the server; it also decides whether more pages exist: a first page of
     * exactly 20 items adds the footer, while 19 or fewer does not.
     */
    private int pageSize = 20;
    /**
     * One-based page number. It grows after every successful response, even an empty one, and
     * stays the same on failure, so the next footer click asks for the same page again.
     */
    private int pageIndex = 1;
    private MyTopicAdapter myTopicAdapter;
    private int userId;
    private String userImgUrl;
    private String userName;
    /**
     * Collects the topics of every loaded page in order, so that item clicks can be resolved
     * against all pages, not just the first.
     */
    private List<MyTopic> allMmyTopics = new ArrayList<MyTopic>();
    private Intent intent;
    /**
     * Created only when the first page is full; later code checks it for null before use.
     */
    private ImgListViewFooter xListViewFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_he_center);
        initResulse();
        initView();
        initOpration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_he_center_page));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_he_center_page));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expects a Bundle under "bundle" in the launching intent; if it is absent, the getInt call
     * fails, and a missing "intValue" reads as user id 0.
     */
    private void initResulse() {
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        userId = bundle.getInt("intValue");
        userName = bundle.getString("stringValue");
        userImgUrl = bundle.getString("stringValue02");
    }

    private void initView() {
        heCennterLv = (ImgListView) findViewById(R.id.he_cennter_lv);
        heCennterLv.setAdapter(null);
    }

    private void initOpration() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(userId));
        map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context));
        // Count request with the non-alerting callback: failures are ignored, and a count of 0 is
        // never passed to the list view.
        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).getMyTopicCount(map);
        call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(context) {
            @Override
            public void onSuccess(BaseModle<Integer> listBaseModle) {
                int userTopicNum = listBaseModle.getResInfo();
                if (userTopicNum != 0) {
                    heCennterLv.setUserTopicNum(userTopicNum);
                }
            }

            @Override
            public void onFailure() {

            }
        });
        addRetrofitCall(call);
        // The progress dialog is closed by both callbacks of the first getData request.
        showProgressDialog();
        getData();
        // Name and picture are only set when non-empty, so empty intent values leave the User's
        // own defaults in place.
        User user = new User();
        user.setId(userId);
        if (!TextUtils.isEmpty(userName)){
            user.setUsername(userName);
        }
        if (!TextUtils.isEmpty(userImgUrl)){
            user.setPicUrl(userImgUrl);
        }
        heCennterLv.setUser(user);
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(userId));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("groupIds", KJBUtils.getGroupIdsByKjbLib(context));
        Call<BaseModle<List<MyTopic>>> call = RestUtils.getService(getApplicationContext()).getMyTopicList(map);
        call.enqueue(new ApiCallBackAlert<BaseModle<List<MyTopic>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<MyTopic>> listBaseModle) {
                ArrayList<MyTopic> myTopics = (ArrayList<MyTopic>) listBaseModle.getResInfo();
                // A successful first page clears the local MyTopic table only when the shown user
                // is the signed-in user.
                if (pageIndex == 1 && KJBUtils.getUserIdByKjbLib(context) == userId) {
                    MyTopicDao.deleteAllMyTopic(context);
                }
                //登录了并且是自己的
                if (pageIndex == 1 && KJBUtils.getUserIdByKjbLib(context) == userId&&(myTopics != null && myTopics.size() > 0)) {
                    // Numbers topics in server order starting at 1, e.g. three topics get sort
                    // numbers 1, 2 and 3, before they are saved locally.
                    int i = 0;
                    for (MyTopic myTopic : myTopics) {
                        i++;
                        myTopic.setSortNums(i);
                    }
                    MyTopicDao.saveAllMyTopicOrCollect(context, myTopics);
                }
                dismissProgressDialog();
                if (myTopics != null && myTopics.size() > 0) {
                    allMmyTopics.addAll(myTopics);
                    // First page: builds the adapter and item click handling; a footer is added
                    // only for a full page, e.g. 20 of 20.
                    if (pageIndex == 1) {
                        if (myTopics.size() == pageSize){
                            xListViewFooter = new ImgListViewFooter(context);
                            heCennterLv.addFooterView(xListViewFooter);
                            //点击加载更多
                            xListViewFooter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getData();
                                    xListViewFooter.loading();
                                }
                            });
                        }
                        // The adapter starts with the first page's list; later pages reach it
                        // through addAll in the else branch.
                        myTopicAdapter = new MyTopicAdapter(myTopics, context, true);
                        heCennterLv.setAdapter(myTopicAdapter);
                        heCennterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is ignored and position p opens allMmyTopics[p - 1];
                                // positions past the list's end, such as the footer, do nothing.
                                if (position != 0 && position <= allMmyTopics.size()) {
                                    IntentUtil.jumpNewsDetail(HeCenterActivity.this, allMmyTopics.get(position - 1).getId(), false, 0, 0, 0);
                                }
                            }
                        });
                    } else {
                        if (myTopicAdapter != null) {
                            myTopicAdapter.addAll(myTopics);
                        }
                    }
                } else {
                    // An empty first page still installs an adapter (with a null list) before
                    // showing the toast.
                    if (pageIndex == 1) {
                        myTopicAdapter = new MyTopicAdapter(null, context, true);
                        heCennterLv.setAdapter(myTopicAdapter);
                        showToast(getString(R.string.kjb_lib_ganjing));
                    } else {
                        showToast(getString(R.string.kjb_lib_text_no_more_content));
                        // Later pages are only requested from the footer, so the footer exists
                        // whenever this branch runs.
                        xListViewFooter.hide();
                    }
                }
                if (xListViewFooter != null) {
                    xListViewFooter.normal();
                }
                //下一页
                pageIndex++;
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                if (xListViewFooter != null) {
                    xListViewFooter.normal();
                }
                // On failure before any adapter exists, the list is left with a null adapter.
                if (myTopicAdapter == null) heCennterLv.setAdapter(null);
            }
        });
        addRetrofitCall(call);
    }
}
