/*
 * Shows every stored notice in a list, newest first, and turns a row click into an in-process
 * broadcast carrying the notice id. onCreate requests window features before super.onCreate and
 * setContentView, applies the status-bar styling and binds views. Then initTitleBar loads and
 * sorts messages, and only after that does markNoticesRead send the joined ids to
 * requestNoticeIds. Its callback fills noticeIds asynchronously; while that list is null or empty,
 * clicks fall back to marking the row shown and checking its end time. The title's delete icon
 * opens a confirm dialog whose confirm button wipes the store and posts to handler, which reloads
 * and toggles between the list and the empty view.
 */
package com.evdanix.notice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdanix.notice.R;
import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.notice.utils.BitmapScaler;
import com.evdanix.tool_core.base.ClickListener;
import com.evdanix.tool_core.helper.ImageHelper;
import com.evdanix.tool_core.helper.TimeHelper;
import com.evdanix.tool_core.helper.ToastHelper;
import com.evdanix.tool_core.net.RequestCallback;
import com.evdanix.tool_core.utils.ImageUrlUtils;
import com.evdanix.tool_core.view.ProgressFrameLayout;
import com.evdanix.tool_core.view.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdNotifyActivity extends FragmentActivity {
    private TitleView titleView;
    private ListView listView;
    private MessageAdapter adapter;
    private List<JpushMessageEntity> messages;
    private RequestCallback loadCallback;
    private List<Integer> noticeIds;
    private ProgressFrameLayout progressLayout;
    public ImmersionBar immersionBar;
    /**
     * Used only as the what code of the refresh message; handleMessage ignores msg.what, so any
     * message posted to handler triggers a reload.
     */
    private int refreshMsg = 218406;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views. It replaces messages with a fresh load from the store; the adapter
     * reads that field on every call, so notifyDataSetChanged is enough to show the new list.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            messages = BitmapScaler.getInstance().getMessageDao(getApplicationContext()).loadAll();
            if (messages != null && !messages.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                progressLayout.showEmpty(getString(R.string.notice_empty_tip));
                if (progressLayout != null)
                ((TextView) progressLayout.findViewById(R.id.text_title)).setTextSize(18);
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads the activity's messages field directly in getCount and getView rather than holding a
     * copy, so that field must be set before the list asks for rows; rows are taken from messages
     * in getView, not through getItem.
     */
    private class MessageAdapter extends BaseAdapter {
        public MessageAdapter() {
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the tag cache
            // in ViewHolder starts empty for each row.
            View view = LayoutInflater.from(AdNotifyActivity.this).inflate(R.layout.notice_ad_item_msglist, parent, false);

            TextView tv_msgtitle = ViewHolder.findView(view, R.id.tv_msgtitle);
            TextView tv_time = ViewHolder.findView(view, R.id.tv_time);
            final SimpleDraweeView iv_msgitem = ViewHolder.findView(view, R.id.iv_msgitem);
            // Captured as final so the click listener acts on this row's record as it was when the
            // row was built.
            final JpushMessageEntity item = messages.get(position);
            if (!( BitmapScaler.normalizeString(item.getImage())).equals("") &&  !( BitmapScaler.normalizeString(item.getImage())).contains("http")) {
                ImageHelper.loadImage(iv_msgitem, ImageUrlUtils.getImageUrl(item.getImage()));
            } else {
                ImageHelper.loadImage(iv_msgitem, ImageUrlUtils.getImageUrl(item.getImage()));
            }
            tv_msgtitle.setText(item.getTitle());
            tv_time.setText(new SimpleDateFormat("", Locale.getDefault()).format(new Date(item.getCreateTime())));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-reads the record from the store by id, so the click decides on the
                    // persisted copy; the null checks below skip that copy when the store returns
                    // none.
                    JpushMessageEntity jpushEntity = BitmapScaler.getInstance().findMessage(AdNotifyActivity.this, item.getId());
                    // setPackage limits the intent to this app, and LocalBroadcastManager delivers
                    // it only inside this process; the id travels as a decimal string under
                    // notice_id, so 42 becomes "42".
                    Intent intent = new Intent(BitmapScaler.getInstance().getNoticeAction()).setPackage(getPackageName()).putExtra("notice_id", item.getId() + "");
                    if(noticeIds != null && noticeIds.size() > 0){
                        //判断可推的tag中有没有此id
                        if(jpushEntity != null){
                            // intValue() is needed because the list holds Integer values: a Long
                            // 42 never equals an Integer 42, so contains with the boxed Long would
                            // always be false.
                            if(noticeIds.contains(jpushEntity.getId().intValue())){
                                LocalBroadcastManager
                                        .getInstance(getApplicationContext())
                                        .sendBroadcast(intent);
                            }else {
                                ToastHelper.show("");
                            }
                        }
                    }else {
                        // On this fallback path the record is marked shown and saved before the
                        // expiry check, so even an expired notice ends up stored as shown.
                        if(jpushEntity != null) {
                            jpushEntity.setIsShow(true);
                            BitmapScaler.getInstance().updateMessage(AdNotifyActivity.this, jpushEntity);
                        }
                        // Expiry check: with endTime 1000 and a current time of 1001 the row only
                        // shows a toast; at exactly 1000 it still broadcasts.
                        if (TimeHelper.getCurrentTime() > item.getEndTime()) {
                            ToastHelper.show("");
                        } else {
                            LocalBroadcastManager
                                    .getInstance(getApplicationContext())
                                    .sendBroadcast(intent);
                        }
                    }
                }
            });
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws; here they are also requested ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        if(isImmersionBarEnabled()){
            initImmersionBar();
        }
        setContentView(R.layout.notice_activity_ad_notify);
        bindViews();
        // initTitleBar ends by calling loadMessages, so messages is filled here and
        // markNoticesRead on the next line has ids to send.
        initTitleBar();
        markNoticesRead();
    }

    /**
     * 获取可跳转的通知id列表
     */
    private void markNoticesRead() {
        // The server result arrives as an Integer[]; its ids are appended to noticeIds, which is
        // created on first use, so running this request twice would add each id twice.
        loadCallback = new RequestCallback() {
            @Override
            public void successCallBack(Object o, int flag, boolean isRefresh) {
                if(AdNotifyActivity.this.noticeIds == null){
                    AdNotifyActivity.this.noticeIds = new ArrayList<>();
                }
                for(int noticeId :(Integer[])o){
                    AdNotifyActivity.this.noticeIds.add(noticeId);
                }
            }

            @Override
            public void noNetCallBack(int flag, boolean isRefresh) {

            }

            @Override
            public void noDataCallBack(int flag, boolean isRefresh) {

            }
        };

        //拼接所有通知的id
        if(messages != null && messages.size()>0){
            StringBuffer sb = new StringBuffer();
            for(JpushMessageEntity messageEntity : messages){
                sb.append(messageEntity.getId()+",");
            }
            String s = sb.toString();
            if(!TextUtils.isEmpty(s)){
                // Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7".
                s = s.substring(0,s.length()-1);
            }
            if(!TextUtils.isEmpty(s)){
                // Nothing is requested when there are no messages, which leaves noticeIds null so
                // every click takes the fallback path.
                BitmapScaler.requestNoticeIds(s,loadCallback);
            }
        }
    }

    /**
     * 是否可以使用沉浸式,默认为true
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true,0.2f);
        immersionBar.statusBarColor(R.color.cl_ffffff);
        immersionBar.navigationBarEnable(false);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    /**
     * With no messages the user only gets a toast and no dialog is shown.
     */
    protected void showClearDialog() {
        if (messages == null || messages.size() == 0) {
            ToastHelper.show(getString(R.string.notice_clear_tip));
            return;
        }
        final LoginOutDialog dialog = LoginOutDialog.getInstance(true, true, Gravity.CENTER);
        dialog.setTitleText("").setContentTv("是否清空所有通知").setOnLeftClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setOnRightClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The store is emptied and the in-memory list cleared before the refresh message,
                // so handler's reload finds nothing and switches to the empty view.
                BitmapScaler.getInstance().getMessageDao(getApplicationContext()).deleteAll();
                messages.clear();
                handler.sendEmptyMessage(refreshMsg);
            }
        }).show(getSupportFragmentManager(), null);
    }

    public void bindViews() {
        titleView = (TitleView) findViewById(R.id.ad_notify_titleview);
        listView = (ListView) findViewById(R.id.lv_tab);
        progressLayout = (ProgressFrameLayout) findViewById(R.id.ProgressframeLayout);
    }

    public void loadMessages() {
        messages = BitmapScaler.getInstance().getMessageDao(getApplicationContext()).loadAll();
        adapter = new MessageAdapter();
        // When the list is empty the adapter is created but not attached, and the empty view is
        // shown instead.
        if (messages.size() == 0) {
            progressLayout.showEmpty(getString(R.string.notice_empty_tip));
            if(progressLayout != null){
                ((TextView) progressLayout.findViewById(R.id.text_title)).setTextSize(18);
            }
        } else {
            //时间逆序排序
            Collections.sort(messages, new Comparator<JpushMessageEntity>() {
                @Override
                public int compare(JpushMessageEntity lhs, JpushMessageEntity rhs) {
                    // Compares rather than subtracts, so two extreme long times cannot overflow;
                    // lhs 200 and rhs 100 return -1, putting the newer record first.
                    long currentDate = lhs.getCreateTime();
                    long nextDate = rhs.getCreateTime();
                    return nextDate < currentDate ? -1
                            : (nextDate == currentDate ? 0 : 1);
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * The right icon opens the clear dialog and the left icon closes the screen; the loadMessages
     * call after the chain is what fills the list during onCreate.
     */
    public void initTitleBar() {
        titleView.setBgColor(R.color.cl_ffffff).setMiddleTv("", R.color.cl_333333)
                .setRightImageView(R.drawable.notice_delete, new TitleView.OnTitleClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearDialog();
                    }
                })
                .setLeftImageView(R.drawable.notice_title_back, new TitleView.OnTitleClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        loadMessages();

    }

    @Override
    public void finish() {
        super.finish();
        // Nulling the field after super.finish drops only this activity's reference; the object
        // already passed to requestNoticeIds is unaffected.
        if (loadCallback != null){
            loadCallback = null;
        }
    }

    /**
     * Caches child views per row in a SparseArray stored as the row's tag, keyed by view id. The
     * row's tag must be null or such an array, or the cast throws ClassCastException. The
     * unchecked cast to T throws at the caller if the found view has another type.
     */
    static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View view, int id) {
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<>();
                view.setTag(holder);
            }
            View childView = holder.get(id);
            // A missing child is stored as null, so a later lookup for the same id calls
            // findViewById again.
            if (childView == null) {
                childView = view.findViewById(id);
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
