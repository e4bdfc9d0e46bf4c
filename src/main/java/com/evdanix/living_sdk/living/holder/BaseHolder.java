/*
 * Base for list row holders: construction inflates the row via initView and tags it with the
 * holder; setData stores item, position, count and extra object, then calls refreshView to bind
 * them.
 */
package com.evdanix.living_sdk.living.holder;

import android.app.Activity;
import android.view.View;

public abstract class BaseHolder<T> {
    private View view;
    public T mData;
    public int total;
    public int p;
    public T otherData;

    public BaseHolder(Activity context ) {
        // Called before subclass constructor bodies run, so initView must rely on its parameter,
        // not on subclass fields.
        view = initView(context);
        view.setTag(this);
    }
    /**
     * 此方法在mData加载数据后会被调用，所以可以在这个方法中显示ui
     */
    public abstract void refreshView();
    /**
     * 显示控件的方法，相当于onCreate()
     *
     */
    public abstract View initView(Activity context);

    public void setData(T data, int total, int p, T otherData){
        this.mData = data;
        this.p = p;
        this.total = total;
        this.otherData = otherData;
        refreshView();
    }
    public T getData(){
        return mData;
    }
    public int getP(){
        return this.p;
    }
    public int getTotal(){
        return total;
    }
    public T getOtherData(){
        return otherData;
    }

    public View getRootView(){
        return view;
    }
}
