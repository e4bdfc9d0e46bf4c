/*
 * Lists one row for each entry in the olqbank_sku_name resource array, plus one trailing row that
 * holds a toggle. Tapping the toggle row inverts the "is_234_update" preference. Tapping a row
 * whose "is_db_update"+sku preference is true queries the server for that sku in the background.
 * On a usable answer, a DownLoadDialog opens on the UI thread; otherwise a network-error toast
 * appears. isDownLoadDialogOpen is set on tap and cleared on failure or when the dialog is
 * dismissed, so only one query or dialog runs at a time, and each dismissal redraws the list.
 */
package com.example.duia.olqbank.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.view.DownLoadDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 设置更新ui
 */
@EActivity
public class OlqbankUpDateActivity extends BaseActivity {

    @ViewById
    public ListView lv_olqbank_update;
    /**
     * Refers to this activity, so the click listener and adapter can reach the preferences and
     * inflate views without naming the outer class.
     */
    public Context mContext=this;
    /**
     * Display names, one per row. Index i pairs with skus[i], so skus must have at least as many
     * entries.
     */
    public String[] skuNames;
    public int[] skus;
    @ViewById
    public ImageView olqbank_answer_right_bar;
    @ViewById
    public TextView olqbank_answer_bar_title;
    /**
     * Blocks further update taps from the moment a query starts until it fails or its dialog is
     * dismissed.
     */
    private boolean isDownLoadDialogOpen = false;
    private UpdateAdapter updateAdapter=null;
    @ViewById
    public LinearLayout title_bar_qb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_up_date);
    }

    @AfterViews
    public void init() {
        skuNames = getResources().getStringArray(R.array.olqbank_sku_name);
        skus = getResources().getIntArray(R.array.olqbank_sku);
        initView();

    }

    private void initView() {
        updateAdapter = new UpdateAdapter();
        lv_olqbank_update.setAdapter(updateAdapter);

        lv_olqbank_update.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position one past the last sku row is the toggle row added by getCount.
                if (position == skuNames.length) {//234开关
                    ToggleButton switch_olqbank_234g = (ToggleButton) view.findViewById(R.id.switch_olqbank_234g);
                    boolean is234_update = switch_olqbank_234g.isChecked();
                    // Stores the inverse of the toggle's current state, then mirrors it on the
                    // toggle. Example: unchecked gives pref true and the toggle becomes checked.
                    PrefUtils.putBoolean(mContext, "is_234_update", !is234_update);

                    switch_olqbank_234g.setChecked(!is234_update);
                } else {
                    // Same key the adapter reads to show the update marker, so a tap starts a
                    // query only when the marker is visible.
                    boolean isDbUpdate = PrefUtils.getBoolean(mContext, "is_db_update" + skus[position], false);
                    if (isDbUpdate) {//可以更新

                        if (!isDownLoadDialogOpen) {
                            isDownLoadDialogOpen = true;
                            // getDB runs on a background thread and returns at once. The progress
                            // dialog shown next is later dismissed by NetWorkAnomaly or upDateDB.
                            getDB(skus[position]);
                            showProgressDialog();
                        }
                    } else {
                        Toast.makeText(mContext, "已经是最新版", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        olqbank_answer_right_bar.setVisibility(View.GONE);
        olqbank_answer_bar_title.setText("试卷更新");
    }

    /**
     * 获取数据库信息
     */

    @Background
    public void getDB(int sku) {
        try {
            Call<OnlineGetDBVersionBean> call = RetrofitUtil.getTikuService().getDBVersion(sku);
            OnlineGetDBVersionBean dbVersionBean = call.execute().body();
            // Proceeds to the dialog only for a non-null body with state 0 and a non-empty data
            // path. Every other outcome falls through to the error toast.
            if (dbVersionBean != null) {
                if (dbVersionBean.getState() == 0) {
                    if (!TextUtils.isEmpty(dbVersionBean.getResInfo().getData_path())) {
                        OnlineGetDBVersionBean.ResInfoEntity resInfo = dbVersionBean.getResInfo();
                        upDateDB(resInfo);
                        // Returns without clearing isDownLoadDialogOpen; the dialog's dismiss
                        // listener clears it instead.
                        return;
                    }
                }
            }
            NetWorkAnomaly();
            isDownLoadDialogOpen = false;
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkAnomaly();
             isDownLoadDialogOpen = false;
        }
    }

    /**
     * Posted to the main thread because it is called from getDB's background thread.
     */
    @UiThread
    public void NetWorkAnomaly() {
        dismissProgressDialog();
        Toast.makeText(OlqbankUpDateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

    }

    @UiThread
    public void upDateDB(OnlineGetDBVersionBean.ResInfoEntity resInfo) {
        dismissProgressDialog();
        // Shown only after the query succeeds, so the progress dialog is closed first.
        DownLoadDialog downLoadDialog = new DownLoadDialog(OlqbankUpDateActivity.this, false, resInfo);
        downLoadDialog.show();
        downLoadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reopens taps and redraws the rows, so each row re-reads its is_db_update flag.
                isDownLoadDialogOpen = false;
                if (updateAdapter != null) {
                    updateAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 返回
     */
    @Click
    public void title_bar_qb() {
        finish();
    }

    /**
     * Row count is skuNames.length + 1. Example: 3 names give rows 0–2 for skus and row 3 for the
     * toggle.
     */
    class UpdateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skuNames.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return skuNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UpdateHolder holder;
            // Recycled rows reuse the holder stored in the tag. Each branch below therefore resets
            // visibility and layout params, because a view may last have shown the other row type.
            if (convertView == null) {
                holder = new UpdateHolder();
                convertView = View.inflate(mContext, R.layout.item_olqbank_update, null);
                holder.tv_olqbank_item_info = (TextView) convertView.findViewById(R.id.tv_olqbank_item_info);
                holder.iv_olqbank_update = (TextView) convertView.findViewById(R.id.iv_olqbank_update);
                holder.olqbank_line_top = (ImageView) convertView.findViewById(R.id.olqbank_line_top);
                holder.switch_olqbank_234g = (ToggleButton) convertView.findViewById(R.id.switch_olqbank_234g);
                holder.rl_olqbank_update_item = (RelativeLayout) convertView.findViewById(R.id.rl_olqbank_update_item);

                convertView.setTag(holder);
            } else {
                holder = (UpdateHolder) convertView.getTag();
            }
            if (position == skuNames.length) {//最后一个,展示"仅非wifi下显示提示开关"
                holder.iv_olqbank_update.setVisibility(View.GONE);
                holder.switch_olqbank_234g.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Gives the toggle row a 10dp top gap, converted to pixels for the current screen.
                int margin = QbankUtils.dip2px(mContext, 10.0F);
                layoutParams.setMargins(0, margin, 0, 0);
                holder.rl_olqbank_update_item.setLayoutParams(layoutParams);
                boolean is234Update = PrefUtils.getBoolean(mContext, "is_234_update", false);
                holder.switch_olqbank_234g.setChecked(is234Update);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Clears the margin a recycled toggle-row view may still carry.
                layoutParams.setMargins(0, 0, 0, 0);
                holder.rl_olqbank_update_item.setLayoutParams(layoutParams);

                holder.switch_olqbank_234g.setVisibility(View.GONE);
                holder.olqbank_line_top.setVisibility(View.GONE);
                holder.tv_olqbank_item_info.setText(skuNames[position]);

                boolean isDbUpdate = PrefUtils.getBoolean(mContext, "is_db_update" + skus[position], false);
                if (isDbUpdate) {//可以更新
                    holder.iv_olqbank_update.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_olqbank_update.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class UpdateHolder {
            TextView tv_olqbank_item_info;
            TextView iv_olqbank_update;
            ImageView olqbank_line_top;
            ToggleButton switch_olqbank_234g;
            RelativeLayout rl_olqbank_update_item;
        }
    }

}
