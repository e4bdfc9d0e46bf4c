/*
 * Shows a paged list of duel entries and lets the user pick one to return to the calling screen.
 * onCreate builds the views, then reads the request parameters from the Intent, then loads page 1.
 * The footer view loads the next page through getAppointList(2), which appends results to mList
 * and keeps the scroll position. mList is shared by the load callbacks and the item-click handler,
 * so list positions map directly onto it. Tapping an entry with a username finishes the activity
 * with that entry as its result.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.adapter.CallWarMoreAdapter;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CallWarListMoreActivity extends BaseActivity {
    private List<EveryPraticeCallWarList> mList;
    private int mUserId;
    private int mGroupId;
    private int mPaperId;
    private int mIsNew;
    private int mPageSize;
    private int mPageNo;
    private View mFooter;
    private ListView mLstV;
    private List<EveryPraticeCallWarList> mList2;
    private CallWarMoreAdapter mAda;
    private LayoutInflater inflater;
    IconTextView mBack;
    private TextView mBarTitle,mRankList;
    Intent  in;
    private RelativeLayout title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // assignment() must run before getAppointList because it sets the page number, page size
        // and ids that the request sends; without it they would still be 0.
        initialize();
        assignment();
        getAppointList(1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same string is passed to onPageStart here and onPageEnd in onPause, so the analytics
        // page start and end events pair up.
        MobclickAgent.onPageStart(getResources().getString(R.string.kjb_exe_every_callM)); // 统计页面

        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.kjb_exe_every_callM));
        MobclickAgent.onPause(getApplicationContext());
    }

    /**
     * A type of 1 loads the current page and replaces the list, and a type of 2 loads the next
     * page and appends it.
     */
    public void getAppointList(final int type){
        showProgressDialog();
        if(2 == type){
            // The page number is raised before the request so the query asks for the next page,
            // and onFailure lowers it again. For example, with mPageNo at 1, a tap sends page 2;
            // if that request fails, mPageNo goes back to 1 and the next tap asks for page 2
            // again.
            mPageNo++;
        }
        Call<BaseModle<List<EveryPraticeCallWarList>>> call = RestUtils.getService(context).getExeriseDuelList(String.valueOf(mGroupId),
                String.valueOf(mUserId),String.valueOf(mPaperId),String.valueOf(mIsNew),String.valueOf(mPageNo),String.valueOf(mPageSize));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<List<EveryPraticeCallWarList>>>(getApplicationContext()){

            @Override
            public void onSuccess(BaseModle<List<EveryPraticeCallWarList>> listBaseModle) {
                if(type == 1){
                    mList = listBaseModle.getResInfo();
                    if(mList == null){
                        mList = new ArrayList<EveryPraticeCallWarList>();
                    }
                    // 20 matches mPageSize, so a short first page means there is nothing more to
                    // load and the footer is hidden.
                    if(mList.size() < 20){
                        mFooter.setVisibility(View.GONE);
                    }
                    mAda = new CallWarMoreAdapter(getApplicationContext(), mList);
                    mLstV.setAdapter(mAda);
                    dismissProgressDialog();
                }else if(type == 2){//加载更多
                    mList2 = listBaseModle.getResInfo();
                    if(mList2 != null){
                        if(mList == null){
                            mList = new ArrayList<EveryPraticeCallWarList>();
                        }
                        for (int i = 0; i < mList2.size(); i++) {
                            mList.add(mList2.get(i));

                        }
                        // The adapter is rebuilt and reset, which would normally scroll back to
                        // the top. The first visible position and its pixel offset are read first
                        // and restored by setSelectionFromTop, so the view stays where the user
                        // was.
                        if(mList.size()>0) {
                            int firstPos = mLstV.getFirstVisiblePosition();
                            View firstChild = mLstV.getChildAt(0);
                            // When no child view is laid out yet, the offset falls back to 0.
                            int firstTop = firstChild == null ? 0 : firstChild.getTop();
                            mAda = new CallWarMoreAdapter(getApplicationContext(), mList);
                            mLstV.setAdapter(mAda);
                            mLstV.setSelectionFromTop(firstPos, firstTop);
                        }
                        // A page with fewer than 20 rows is taken as the last one, so the footer
                        // is hidden even though rows were added.
                        if(mList2.size()< 20){
                            mFooter.setVisibility(View.GONE);
                        }
                    }else{
                        // A null result on load-more also ends paging and tells the user there is
                        // no more.
                        mFooter.setVisibility(View.GONE);
                        showToast(getString(R.string.kjb_exe_text_no_more));
                    }
                    dismissProgressDialog();
                }
            }

            public void onFailure() {
                if(type == 2){
                    // This undoes the early increment so a failed load-more can be retried for the
                    // same page; page 1 loads leave the counter alone.
                    mPageNo--;
                }
                dismissProgressDialog();
            }
        });
        addRetrofitCall(call);
    }

    /**
     * 组件初始化
     */
    public void initialize() {
        setContentView(R.layout.kjb_exe_activity_callmore);
        mLstV = (ListView)findViewById(R.id.cw_list_more_lv);
        mBarTitle =  (TextView) findViewById(R.id.bar_title);
        mRankList =  (TextView) findViewById(R.id.bar_right);
        mBack = (IconTextView) findViewById(R.id.bar_back);
        // Host colours are applied only when the utility reports that this library runs inside
        // another app. A value of 0 from either colour getter is treated as unset and replaced
        // with a fixed default colour.
        if(KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())){//非KJB自身应用时返回true
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout title = (RelativeLayout)findViewById(R.id.kjb_title_layout);
            title.setBackgroundColor(mainColor==0?0xfff5f5f5:mainColor);
            mBack.setTextColor(mainColorTvColor==0?0xff666666:mainColorTvColor);
            mBarTitle.setTextColor(mainColorTvColor==0?0xff666666:mainColorTvColor);
            mRankList.setTextColor(mainColorTvColor==0?0xff999999:mainColorTvColor);
            mBack.setBackgroundColor(mainColor==0?0xfff5f5f5:mainColor);
        }
        // The footer is inflated with no parent because ListView.addFooterView attaches it later,
        // in assignment().
        mFooter = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.kjb_exe_item_more_foot, null);
        mFooter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                getAppointList(2);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (RelativeLayout)findViewById(R.id.layout_main_head);
    }

    /**
     * 变量初始化
     */
    public void assignment() {
        mLstV.setAdapter(mAda);
        mLstV.addFooterView(mFooter);
        mBarTitle.setText(getString(R.string.kjb_exe_text_more));
        mList2 = new ArrayList<EveryPraticeCallWarList>();
        // Each missing Intent extra defaults to 1.
        mIsNew = getIntent().getIntExtra("isNew", 1);
        mGroupId = getIntent().getIntExtra("groupId", 1);
        mUserId = KJBUtils.getUserIdByKjbLib(context);

        mPaperId = getIntent().getIntExtra("paperId", 1);
        mPageSize =20;
        mPageNo=1;

        mLstV.setOnItemClickListener(new AdapterView.OnItemClickListener(){


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The footer is the only extra row and it comes after the data rows, so a data
                // row's position is also its index in mList; footer taps go to the footer's own
                // listener.
                EveryPraticeCallWarList ep = mList.get(arg2);

                // Entries without a username are refused with a toast, and the screen stays open.
                if (!TextUtils.isEmpty(ep.getUsername())) {
                    in = new Intent(getApplicationContext(), CallWarListActivity.class);
                    in.putExtra("data", ep);
                    // The chosen entry goes back in the "data" extra with result code 6. The
                    // calling activity must check for that code to read it.
                    setResult(6,in);
                    finish();
                }else{
                    showToast(getString(R.string.kjb_exe_bao_no));
                }
            }
        });
    }
}
