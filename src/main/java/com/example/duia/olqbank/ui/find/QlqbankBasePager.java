package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.view.View;

/** One page of the records' pagers: makes its view when built and loads its data on request. */
public abstract class QlqbankBasePager {
    public Context context;
    public View view;

    public QlqbankBasePager(Context context) {
        this.context = context;
        view = initView();
    }

    public abstract View initView();

    public void initData() {
    }
}
