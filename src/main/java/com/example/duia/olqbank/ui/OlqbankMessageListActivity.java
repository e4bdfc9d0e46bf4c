/*
 * Lists cached notices for the current sku, read through MessageCacheDao. Tapping a row passes
 * that notice's fields as extras to OlqbankWebMessageShowActivity. The right title-bar button
 * opens a full-screen confirm popup that deletes every listed notice through the DAO. The screen
 * then switches to the empty placeholder, the same state shown when nothing is cached on load. The
 * adapter reads the activity's list field on every call, so swapping that field changes what it
 * shows.
 */
package com.example.duia.olqbank.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.MessageCache;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OlqbankMessageListActivity extends BaseActivity implements View.OnClickListener {
    private TextView olqbank_answer_bar_title;
    private TextView tv_right_bar;
    private ImageView olqbank_answer_right_bar;
    private ListView messagelistview;
    private Context mContext;
    private MessageAdapter adapter;
    /**
     * Replaced as a whole in initResources and after clearing; the adapter and click listener
     * always read this field.
     */
    private List<MessageCache> list = new ArrayList<>();
    /**
     * Read during instance construction, before onCreate, and used as the filter for the DAO
     * query.
     */
    private int sku = Cache.getVersion().getSkuCode();
    private MessageCacheDao messageCacheDao;
    private PopupWindow popDialog = null;
    private RelativeLayout iv_no_adnotify;
    private LinearLayout title_bar_qb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initView attaches the adapter before initResources loads the list. The adapter reads the
        // field directly, so the loaded list is what the first layout shows.
        initView();
        initResources();
        initListener();
    }

    public void initView() {
        setContentView(R.layout.olqbank_activity_messagelist);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        tv_right_bar = (TextView) findViewById(R.id.tv_right_bar);
        messagelistview = (ListView) findViewById(R.id.olqbank_lv_message);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        iv_no_adnotify = (RelativeLayout) findViewById(R.id.iv_no_adnotify);

        //设置标题栏
        olqbank_answer_bar_title.setText("重要通知");
        tv_right_bar.setText("清空");
        tv_right_bar.setVisibility(View.VISIBLE);
        olqbank_answer_right_bar.setVisibility(View.GONE);

        //设置adapter
        adapter = new MessageAdapter();
        messagelistview.setAdapter(adapter);

        //设置listviewonclick
        messagelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, OlqbankWebMessageShowActivity.class);
                // Position i indexes list directly, because adapter rows map one-to-one to list
                // entries.
                intent.putExtra("htmlID", list.get(i).getMessageid());
                intent.putExtra("title", list.get(i).getTitle());
                intent.putExtra("sku", list.get(i).getSku());
                intent.putExtra("publishtime", list.get(i).getPublishtime());
                intent.putExtra("source", "咨询");
                intent.putExtra("imgUrl", list.get(i).getMsgImgUrl());
                mContext.startActivity(intent);
            }
        });
    }

    public void initResources() {
        messageCacheDao = new MessageCacheDao(mContext);
        list = messageCacheDao.getMessageCache(sku);
        // With nothing cached, a toast is shown, the placeholder replaces the list, and the clear
        // button is hidden, so clearing cannot be opened.
        if (list.size() == 0) {
            Toast.makeText(mContext, "没有重要通知", Toast.LENGTH_SHORT).show();
            iv_no_adnotify.setVisibility(View.VISIBLE);
            messagelistview.setVisibility(View.GONE);
            tv_right_bar.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        title_bar_qb.setOnClickListener(this);
        tv_right_bar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_bar_qb) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_right_bar) {
            openDialog();
        }
    }

    private void openDialog() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_qingkong, null);
        TextView popConfirmTv = (TextView) popView.findViewById(R.id.pop_confirm_tv);
        TextView popConcelTv = (TextView) popView.findViewById(R.id.pop_concel_tv);
        TextView pop_title_tv = (TextView) popView.findViewById(R.id.pop_title_tv);
        TextView pop_top = (TextView) popView.findViewById(R.id.pop_tvtop);
        pop_title_tv.setText("是否清空所有通知");
        pop_top.setText("提示");
        popConfirmTv.setText("确认");
        popConcelTv.setText("取消");
        // A new full-screen popup is built on every open and anchored to the rl_all view at offset
        // 0,0.
        popDialog = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popDialog.showAtLocation((View) findViewById(R.id.rl_all), Gravity.NO_GRAVITY, 0, 0);
        popConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
                // The whole current list goes to delMessageCache. The UI changes only when it
                // returns true; otherwise the popup is already gone and the list stays.
                boolean isdelete = messageCacheDao.delMessageCache(list);
                if (isdelete) {
                    list = new ArrayList<MessageCache>();
                    // With the field now an empty list, getCount returns 0 after this notify.
                    adapter.notifyDataSetChanged();
                    iv_no_adnotify.setVisibility(View.VISIBLE);
                    messagelistview.setVisibility(View.GONE);
                    tv_right_bar.setVisibility(View.GONE);
                }
            }
        });
        popConcelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
            }
        });

    }

    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Always null; callers read list directly instead of using getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the holder is kept in
            // the view's tag for reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_messagelist, null);

                holder.tv_title = (TextView) view.findViewById(R.id.tv_msgtitle);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.iv_msg = (SimpleDraweeView) view.findViewById(R.id.iv_msgitem);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }

            // The publish time is passed to Date as epoch milliseconds. The "MM月dd日" pattern then
            // gives month and day only, for example "03月05日" for a March 5 timestamp.
            Date date = new Date(list.get(i).getPublishtime());
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
            String time = formatter.format(date);
            holder.tv_title.setText(list.get(i).getTitle());
            holder.tv_time.setText(time);
            // The image is set only when a URL exists, otherwise it is cleared.
            if (list.get(i).getMsgImgUrl() != null) {
                Uri uri = FrescoUtil.getUriByNetUrl(list.get(i).getMsgImgUrl());
                holder.iv_msg.setImageURI(uri);
            } else {
                // Clearing matters because a recycled row would otherwise keep the previous
                // notice's image.
                holder.iv_msg.setImageURI((Uri) null);
            }
            return view;
        }

    }

    /**
     * Caches the three row views so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        SimpleDraweeView iv_msg;
        TextView tv_title;
        TextView tv_time;

    }
}
