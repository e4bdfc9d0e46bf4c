package com.evdanix.living_sdk.living.ui.vod.chatbiz;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Ends the pull-down of the replay chat once the older messages are in. */
public class GetDataTask extends AsyncTask<Void, Void, Void> {
    private final PullToRefreshBase refreshView;

    public GetDataTask(PullToRefreshBase refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshView.onRefreshComplete();
    }
}
