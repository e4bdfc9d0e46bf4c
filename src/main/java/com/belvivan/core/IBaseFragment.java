/*
 * Declares the layout resource id and the setup hooks (views, dialogs, data, listeners) that a
 * fragment implements; the view hooks receive the inflated view.
 */
package com.belvivan.core;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

public interface IBaseFragment {
    @LayoutRes
    int getCreateViewLayoutId();

    void findView(View inflateView, Bundle savedInstanceState);

    void initView(View inflateView, Bundle savedInstanceState);

    void initDialog();

    void initData();

    void initListener();
}
