/*
 * Shows today's videos in a pull-to-refresh sticky-header list, with a no-data image and a
 * no-network image, and turns a row click into opening a live room, opening a recording or showing
 * a toast. A TodayPresenter is created in onAttach and started on every onResume and zhiboUpdata;
 * it drives refreshToday, the image toggles and the dialog methods through TodayContract.View.
 * Opening a room is handed to the host activity through ZhiboFragment.JumpLiving and JumpRecord.
 * The fragment registers with ZhiBoUtil so that a sku change refreshes the list.
 */
package com.evdanix.zhibo.zhibo.today;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.utlis.MyToast;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.zhibo.zhibo.ZhiboFragment;
import com.evdanix.zhibo.zhibo_util.ZhiBoListConfigChange;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.evdanix.zhibo.zhiboadapter.TodayAdapter;
import com.evdanix.zhibo.zhiboadapter.itemview.TodayItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.xListView.XStickHeaderListView;

/**
 * 今日Fragment
 */
@EFragment
public class TodayFragment extends Fragment implements XStickHeaderListView.IStickHeaderXListViewListener, TodayContract.View, TodayItemView.OnStateClickListener,ZhiBoListConfigChange {
    @ViewById
    ImageView no_net_tu;
    @ViewById
    ImageView today_noclas;
    @ViewById
    XStickHeaderListView today_lv;
    @ViewById
    Button zhi_f_goV;
    private TodayAdapter todayAdapter;
    /**
     * The list last given to the adapter; row clicks index into it, so it must match what the
     * adapter shows.
     */
    private List<VedioList> videos;
    private View view;
    private Context mContext;
    private int vedioid = 0;
    /**
     * Time of the last accepted row click in milliseconds; 0 means there has been no click yet.
     */
    private long mClickTime = 0L;
    private long mClickSpace = 1000;
    private TodayContract.Presenter mPresenter;
    private boolean isLiving;
    private ProgressDialog progressDialog;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_today_r, null);
        return view;
    }
    /**
     * The presenter is created once here, before onResume calls start.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
        if (mPresenter == null) {
            mPresenter = new TodayPresenter(this);
        }
    }

    @AfterViews
    void afterViews(){
        today_lv.setPullRefreshEnable(true);
        today_lv.setXListViewListener(this);
        // The served StickyListHeadersListView is no AdapterView, so @ItemClick cannot bind it.
        today_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                today_lv(position);
            }
        });
        ZhiBoUtil.registerZhiBoManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //onResume均重新更新页面数据
        mPresenter.start();
    }
    public static TodayFragment_ newInstance(){
        return new TodayFragment_();
    }
    /**
     * A click less than mClickSpace after the last accepted one is dropped without moving
     * mClickTime. For example, with clicks at 5000, 5600 and 6100 ms, the first is taken, 5600 is
     * 600 ms later and dropped, and 6100 is 1100 ms after 5000 and taken.
     */
    void today_lv(int position) {
        long nowTime = System.currentTimeMillis();
        if(mClickTime == 0L){
            mClickTime = nowTime;
        }else{
            if(nowTime - mClickTime < mClickSpace){
                return;
            }
            mClickTime = nowTime;
        }
        // The row is shifted by one before indexing videos: row 0 maps to -1 and is ignored, and
        // row 3 opens videos entry 2.
        position-=1;
        if(position != -1) {
            VedioList vedio = videos.get(position);
            // State 0 opens the live room; 1 and 3 show a wait toast; 2 opens the recording when a
            // record room id exists and otherwise shows an ended toast; any other state does
            // nothing.
            if(vedio.getStates()==0) {
                gotoLiving(mContext,vedio);
            }else if(vedio.getStates()==1||vedio.getStates()==3){
                MyToast.showToast(mContext, "稍后直播", Toast.LENGTH_SHORT);
            } else if(vedio.getStates() == 2) {
                if("".equals(vedio.getRecordRoomId()) || vedio.getRecordRoomId() == null){
                    MyToast.showToast(mContext, "直播已结束", Toast.LENGTH_SHORT);
                }else {
                    gotoRecord(vedio);
                }
            }
        }
    }

    @Click
    void no_net_tu(View v){
        // Retries only when a network is present: the no-network image is hidden, the list is
        // shown and a refresh starts. Offline, it only shows a toast.
        if(NpsConfig.hasNetWorkConection(mContext)) {
            no_net_tu.setVisibility(View.GONE);
            today_lv.setVisibility(View.VISIBLE);
            //重新获取今日
            mPresenter.refreshToday();
        }else{
            MyToast.showToast(mContext, getResources().getString(R.string.ssx_no_net), Toast.LENGTH_SHORT);
        }
    }
    @Override
    public void refreshToday(List<VedioList> data) {
        // Dropped while the list view is not bound. The first data creates the adapter, which is
        // also registered for state clicks; later data updates the same adapter.
        if (today_lv != null) {
            if(data != null && data.size() > 0) {
                isLiving = true;
            }
            videos = ZhiBoUtil.addPreOrder(data,mContext,ZhiBoUtil.getSkuIdByZhiBoListMoudle(mContext));
            if (todayAdapter == null) {
                todayAdapter = new TodayAdapter(mContext, videos, this);
                todayAdapter.setOnStateClickListener(this);
                today_lv.setAdapter(todayAdapter);
            }else{
                todayAdapter.update(videos);
            }
        }
    }
    @Override
    public void showProgressDialog_SSX(String msg) {
        // swallow the home and search keys while loading
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_HOME;
            }
        };
        // Any dialog still showing is closed first, so the field tracks one dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Without an activity no dialog is shown; the key listener consumes only search and home,
        // so Back can still cancel the dialog.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity(),R.style.MyDialog1);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.setCancelable(true);
            progressDialog.show();


            // The layout is set after show(), since ProgressDialog builds its own content when
            // first shown and would replace an earlier view. A null or empty msg falls back to the
            // default loading text.
            View view = View.inflate(mContext,  R.layout.dialog_loading_process, null);
            progressDialog.setContentView(view);
            if (msg != null && !msg.equals("")) {
                ((TextView) view.findViewById(R.id.tv_show)).setText(msg);
            } else {
                ((TextView) view.findViewById(R.id.tv_show)).setText("加载中...");
            }
        }
    }

    @Override
    public void dismissProgressDialog_SSX() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showNoData() {
        // Both images must be bound; showNoData and showBadInternet each show one image and hide
        // the other.
        if (today_noclas != null && no_net_tu != null) {
            today_noclas.setVisibility(View.VISIBLE);
            no_net_tu.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNoData() {
        if (today_noclas != null) {
            today_noclas.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBadInternet() {
        if (no_net_tu != null && today_noclas != null) {
            today_noclas.setVisibility(View.GONE);
            no_net_tu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBadInternet() {
        if (no_net_tu != null) {
            no_net_tu.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if (today_lv != null) {
            today_lv.stopRefresh();
        }
    }

    @Override
    public boolean checkNetWork() {
        return NpsConfig.hasNetWorkConection(mContext);
    }

    @Override
    public Context getMContext() {
        return mContext;
    }

    @Override
    public void removeAll() {
        if (todayAdapter != null) {
            todayAdapter.removeAll();
        }
    }

    @Override
    public void gotoLiving(Context context,VedioList vedioList) {
        //进入直播
        if (vedioList != null){
            if(getActivity() instanceof ZhiboFragment.JumpLiving) {
                ((ZhiboFragment.JumpLiving) getActivity()).jumpLiving(vedioList);
            }
        }else{
            MyToast.showToast(context,"教室暂时无法进入!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Hands the recording to the host activity when it implements ZhiboFragment.JumpRecord; any
     * other host gets the ended toast instead.
     */
    @Override
    public void gotoRecord(VedioList vedioList) {
        //进入回播
        if(getActivity() instanceof ZhiboFragment.JumpRecord){
            ((ZhiboFragment.JumpRecord)getActivity()).jumpRecord(vedioList);
            Log.e("TodayFragment", "gotoRecord");
        }else{
            MyToast.showToast(mContext,"直播已结束", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh refreshes through the presenter and also calls ZhiBoUtil.getZhiBo; both
        // are skipped before a presenter exists.
        if (mPresenter != null) {
            mPresenter.refreshToday();
            ZhiBoUtil.getZhiBo(mContext, 1, null);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the presenter created in onAttach and the ZhiBoUtil registration made in
        // afterViews.
        mPresenter.close();
        ZhiBoUtil.unregisterZhiBoManager(this);
        super.onDestroy();
    }

    @Override
    public void setPresenter(TodayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStateClick(int position) {
        MyToast.showToast(getActivity(), "" + position, Toast.LENGTH_SHORT);
    }

    @Override
    public void onVipStateChanged(boolean isVip) {

    }

    @Override
    public void onSkuChanged(int sku) {
        // A sku change calls refreshToday directly, while zhiboUpdata goes through start like
        // onResume.
        mPresenter.refreshToday();
    }

    @Override
    public void zhiboUpdata() {
        mPresenter.start();
    }
}
