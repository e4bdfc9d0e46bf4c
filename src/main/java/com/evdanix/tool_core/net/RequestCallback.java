package com.evdanix.tool_core.net;

/**
 * How a request ended: with its data, without a network, or without data. flag tells the caller's
 * requests apart; isRefresh whether the request refreshed what was shown.
 */
public interface RequestCallback {

    void successCallBack(Object o, int flag, boolean isRefresh);

    void noNetCallBack(int flag, boolean isRefresh);

    void noDataCallBack(int flag, boolean isRefresh);
}
