/*
 * Fragment form of the notice list: it shows stored notices newest first and turns a row click
 * into an in-process broadcast with the notice id. onCreateView inflates the layout and binds the
 * list and progress views. Then onActivityCreated runs loadMessages before markNoticesRead, so the
 * id request sees only messages already loaded. The request's callback fills noticeIds
 * asynchronously; until it holds ids, clicks mark the row shown and check its end time instead.
 * handler reloads from the store on any message and switches between the list and an empty view
 * whose title is set to 15sp.
 */
package com.evdanix.notice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdanix.notice.R;
import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.notice.utils.BitmapScaler;
import com.evdanix.tool_core.helper.ImageHelper;
import com.evdanix.tool_core.helper.TimeHelper;
import com.evdanix.tool_core.helper.ToastHelper;
import com.evdanix.tool_core.net.RequestCallback;
import com.evdanix.tool_core.utils.ImageUrlUtils;
import com.evdanix.tool_core.view.ProgressFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：系统消息fragment
 */
public class ImportanceNoticeFragment extends Fragment {

    private ListView listView;
    private MessageAdapter adapter;
    private RequestCallback callback;
    private List<JpushMessageEntity> messages;
    private List<Integer> noticeIds;
    private ProgressFrameLayout progressLayout;
    /**
     * Created when the fragment is constructed, normally on the main thread, so handleMessage runs
     * there; it replaces messages and relies on the adapter reading that field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            messages = BitmapScaler.getInstance().getMessageDao(getContext()).loadAll();
            if (messages != null && !messages.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                progressLayout.showEmpty(getString(R.string.notice_empty_tip));
                if (progressLayout != null)
                    ((TextView) progressLayout.findViewById(R.id.text_title)).setTextSize(15);
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 获取可跳转的通知id列表
     */
    private void markNoticesRead() {
        // Each success appends the returned Integer[] to noticeIds, which is created on first use,
        // so a second call would duplicate ids.
        callback = new RequestCallback() {
            @Override
            public void successCallBack(Object o, int flag, boolean isRefresh) {
                if(ImportanceNoticeFragment.this.noticeIds == null){
                    ImportanceNoticeFragment.this.noticeIds = new ArrayList<>();
                }
                for(int noticeId :(Integer[])o){
                    ImportanceNoticeFragment.this.noticeIds.add(noticeId);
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
                // Removes the trailing comma, so "5,9," becomes "5,9"; with no messages nothing is
                // requested and noticeIds stays null.
                s = s.substring(0,s.length()-1);
            }
            if(!TextUtils.isEmpty(s)){
                BitmapScaler.requestNoticeIds(s,callback);
            }
        }
    }

    public void loadMessages() {
        messages = BitmapScaler.getInstance().getMessageDao(getContext()).loadAll();
        // The adapter is built with the current context even when the list is empty, but it is
        // only attached when there is something to show.
        adapter = new MessageAdapter(getContext());
        if (messages.size() == 0) {
            progressLayout.showEmpty(getString(R.string.notice_empty_tip));
            if(progressLayout != null){
                ((TextView) progressLayout.findViewById(R.id.text_title)).setTextSize(15);
            }
        } else {
            //时间逆序排序
            Collections.sort(messages, new Comparator<JpushMessageEntity>() {
                @Override
                public int compare(JpushMessageEntity lhs, JpushMessageEntity rhs) {
                    // Explicit comparisons avoid subtraction overflow on long times; lhs 300 and
                    // rhs 500 return 1, so the newer rhs sorts first.
                    long currentDate = lhs.getCreateTime();
                    long nextDate = rhs.getCreateTime();
                    return nextDate < currentDate ? -1
                            : (nextDate == currentDate ? 0 : 1);
                }
            });
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: markNoticesRead joins ids from messages, which loadMessages must fill
        // first, and the views from onCreateView already exist by now.
        loadMessages();
        markNoticesRead();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notice_fragment_importance, container, false);
        listView = (ListView) v.findViewById(R.id.lv_tab);
        progressLayout = (ProgressFrameLayout) v.findViewById(R.id.ProgressframeLayout);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Only clears this fragment's reference; the callback already handed to requestNoticeIds
        // is not affected.
        if(callback != null){
            callback = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the fragment's messages field on each call, so notifyDataSetChanged picks up a
     * reassigned field; the context is kept only to inflate rows.
     */
    private class MessageAdapter extends BaseAdapter {
        Context context;


        public MessageAdapter(Context context) {
            this.context = context;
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
            // Inflates a fresh row each time and ignores convertView, so the ViewHolder tag cache
            // is built anew per row.
            View view = LayoutInflater.from(context).inflate(R.layout.notice_ad_item_msglist, parent, false);

            TextView tv_msgtitle = ViewHolder.findView(view, R.id.tv_msgtitle);
            TextView tv_time = ViewHolder.findView(view, R.id.tv_time);
            final SimpleDraweeView iv_msgitem = ViewHolder.findView(view, R.id.iv_msgitem);
            final JpushMessageEntity item = messages.get(position);
            if (!BitmapScaler.normalizeString(item.getImage()).equals("") &&  !BitmapScaler.normalizeString(item.getImage()).contains("http")) {
                ImageHelper.loadImage(iv_msgitem, ImageUrlUtils.getImageUrl(item.getImage()));
            } else {
                ImageHelper.loadImage(iv_msgitem, ImageUrlUtils.getImageUrl(item.getImage()));
            }
            tv_msgtitle.setText(item.getTitle());
            tv_time.setText(new SimpleDateFormat("", Locale.getDefault()).format(new Date(item.getCreateTime())));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks the record up again by id so the decision uses the stored copy; the
                    // null checks below skip it when none is returned.
                    JpushMessageEntity jpushEntity = BitmapScaler.getInstance().findMessage(getContext(), item.getId());
                    // The package restriction plus LocalBroadcastManager keep the broadcast inside
                    // this app's process; notice_id carries the id as a string.
                    Intent intent = new Intent(BitmapScaler.getInstance().getNoticeAction()).setPackage(getContext().getPackageName()).putExtra("notice_id", item.getId() + "");
                    if(noticeIds != null && noticeIds.size() > 0){
                        //判断可推的tag中有没有此id
                        if(jpushEntity != null){
                            // intValue() makes the key an Integer so contains can match the list's
                            // Integer entries; a boxed Long would never be equal.
                            if(noticeIds.contains(jpushEntity.getId().intValue())){
                                LocalBroadcastManager
                                        .getInstance(getContext())
                                        .sendBroadcast(intent);
                            }else {
                                ToastHelper.show("");
                            }
                        }
                    }else {
                        // Fallback when no ids arrived: the record is marked shown and persisted
                        // first, then broadcast only if the current time has not passed endTime;
                        // for example, an end of 1000 with a current time of 1000 still
                        // broadcasts.
                        if (jpushEntity != null) {
                            jpushEntity.setIsShow(true);
                            BitmapScaler.getInstance().updateMessage(getContext(), jpushEntity);
                        }
                        if (TimeHelper.getCurrentTime() > item.getEndTime()) {
                            ToastHelper.show("");
                        } else {
                            LocalBroadcastManager
                                    .getInstance(getContext())
                                    .sendBroadcast(intent);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Per-row child cache stored in the view's tag as a SparseArray keyed by id; a tag of any
     * other type makes the cast throw ClassCastException.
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
            if (childView == null) {
                childView = view.findViewById(id);
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
