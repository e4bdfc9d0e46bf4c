/*
 * Shows the Jinqi video list in a pull-to-refresh sticky-header list, with a no-data image and a
 * bad-network image beside it. A JinqiPresenter is created in onAttach, and each onResume calls
 * start, which shows a loading dialog and fetches the list. The presenter then calls back into
 * loadData, the image toggles and dismissProgressDialog_SSX. The fragment registers with ZhiBoUtil
 * as a ZhiBoListConfigChange: onSkuChanged refreshes the list and zhiboUpdata restarts it. In
 * onDestroy it closes the presenter, which cancels the pending request, and unregisters.
 */
package com.evdanix.zhibo.zhibo.jinqi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.zhibo.zhibo_util.ZhiBoListConfigChange;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.evdanix.zhibo.zhiboadapter.JinqiAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.xListView.XStickHeaderListView;

@EFragment
public class JinqiFragment extends Fragment implements XStickHeaderListView.IStickHeaderXListViewListener, JinqiContract.View ,ZhiBoListConfigChange{
    @ViewById
    XStickHeaderListView explistview;
    @ViewById
    ImageView jin_frg_tu;
    @ViewById
    ImageView jin_frg_tu_net;
    private JinqiAdapter jinqiAdapter;
    /**
     * The list last given to the adapter, as returned by ZhiBoUtil.addPreOrder.
     */
    private List<VedioList> JinList;
    private View view1;
    private int page=1;
    private Context context;
    private List<JinToday> resInfo;
    private JinqiContract.Presenter mPresenter;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view1=inflater.inflate(R.layout.fragment_jinqi_r, null);
        return view1;
    }

    @AfterViews
    void afterViews() {
        explistview.setXListViewListener(this);
        explistview.setPullRefreshEnable(true);
        ZhiBoUtil.registerZhiBoManager(this);
         }
    public static JinqiFragment_ newInstance() {
        return new JinqiFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context.getApplicationContext();
        if (mPresenter == null) {
            mPresenter = new JinqiPresenter(this);
        }
    }

    void explistview(int position) {

    }


    /**
     * Pull-to-refresh callback; it is skipped while no presenter exists, and the presenter later
     * calls stopRefresh to end the list's spinner.
     */
    @Override
    public void onRefresh() {
        if (mPresenter != null) {
            page = 1;
            mPresenter.refreshJinqi();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void setPresenter(JinqiContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadData(List<VedioList> vedios) {
        // A callback that arrives while the list is not bound is dropped. The first load creates
        // and attaches the adapter; later loads hand the new list to the same adapter instead of
        // replacing it.
        if (explistview != null) {
            JinList = ZhiBoUtil.addPreOrder(vedios,context,ZhiBoUtil.getSkuIdByZhiBoListMoudle(context));
            if (jinqiAdapter == null) {
                jinqiAdapter = new JinqiAdapter(context, JinList);
                explistview.setAdapter(jinqiAdapter);
            } else {
                jinqiAdapter.update(JinList);
            }
        }
    }
    @Override
    public void fail(Throwable t) {
        // The two images are exclusive: fail, showNoData and showBadInternet each make one visible
        // and hide the other, and do nothing unless both views are bound.
        if (jin_frg_tu!=null&&jin_frg_tu_net!=null){
            jin_frg_tu_net.setVisibility(View.VISIBLE);
            jin_frg_tu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoData() {
        if (jin_frg_tu_net!=null&&jin_frg_tu!=null){
            jin_frg_tu_net.setVisibility(View.GONE);
            jin_frg_tu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoData() {
        if (jin_frg_tu != null) {
            jin_frg_tu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBadInternet() {
        if (jin_frg_tu!=null&&jin_frg_tu_net!=null){
            jin_frg_tu.setVisibility(View.GONE);
            jin_frg_tu_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBadInternet() {
        if (jin_frg_tu_net != null) {
            jin_frg_tu_net.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if (explistview!=null){
            explistview.stopRefresh();
        }
    }


    @Override
    public boolean checkNetWork() {
        return NpsConfig.hasNetWorkConection(getActivity());
    }

    @Override
    public Context getMContext() {
        return context;
    }

    @Override
    public void removeAll() {
        // There is no adapter before the first successful load, so there is nothing to clear then.
        if (jinqiAdapter != null) {
            jinqiAdapter.removeAll();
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
        // Any dialog still showing is dismissed first, so the field tracks a single dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Without an attached activity no dialog is shown, and a later dismiss finds nothing.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity(),R.style.MyDialog1);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setOnKeyListener(keyListener);
            // The key listener consumes only search and home, so with cancelable set, Back can
            // still close the dialog.
            progressDialog.setCancelable(true);
            progressDialog.show();


            // The layout is set after show(), because ProgressDialog builds its own content when
            // it is first shown and would replace a view set earlier.
            View view = View.inflate(context,  R.layout.dialog_loading_process, null);
            progressDialog.setContentView(view);
            // A null or empty message falls back to the default loading text.
            if (msg != null && !msg.equals("")) {
                ((TextView) view.findViewById(R.id.tv_show)).setText(msg);
            } else {
                ((TextView) view.findViewById(R.id.tv_show)).setText("加载中...");
            }
        }
    }

    @Override
    public void dismissProgressDialog_SSX() {
        // Only a showing dialog is dismissed, and the reference is cleared so that a repeated call
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Closing the presenter cancels a request still running; the model drops the resulting
        // cancel failure.
        mPresenter.close();
        ZhiBoUtil.unregisterZhiBoManager(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onVipStateChanged(boolean isVip) {

    }

    @Override
    public void onSkuChanged(int sku) {
        mPresenter.refreshJinqi();
    }

    @Override
    public void zhiboUpdata() {
        mPresenter.start();
    }
}
