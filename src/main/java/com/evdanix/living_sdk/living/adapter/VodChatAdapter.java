/*
 * Supplies the replay chat list's rows: the data and activity go to HolderListAdapter, and each
 * newHolder call makes a fresh VodChatHolder on that activity's context.
 */
package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;

import com.evdanix.living_sdk.living.holder.BaseHolder;
import com.evdanix.living_sdk.living.holder.VodChatHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/** The replay chat: one VodChatHolder row per message of mDatas. */
public class VodChatAdapter<T> extends HolderListAdapter<T> {

    public VodChatAdapter(PullToRefreshListView listView, List<T> datas, Activity context) {
        super(datas, context);
    }

    @Override
    protected BaseHolder<Object> newHolder() {
        return new VodChatHolder<Object>(context);
    }
}
