/*
 * Loading view that carries its animated background drawable only while it is in a window.
 * Attaching sets the loading drawable on the inner background layout and detaching clears it, so
 * the drawable is referenced only between those two calls.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;

public class DuiaSDKPlayLoadingView extends RelativeLayout {

    private Context context;
    private RelativeLayout rl_loading_bg;

    private AnimationDrawable animationDrawable;

    private View tempView;


    public DuiaSDKPlayLoadingView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.duia_sdk_load_view, this);
        rl_loading_bg = (RelativeLayout) findViewById(R.id.rl_loading_bg);
    }

    /**
     * Both constructors inflate the layout and find rl_loading_bg.
     */
    public DuiaSDKPlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.duia_sdk_load_view, this);
        rl_loading_bg = (RelativeLayout) findViewById(R.id.rl_loading_bg);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rl_loading_bg.setBackgroundResource(R.drawable.duia_ppt_loading);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resource id 0 removes the background, dropping the reference to the loading drawable
        // until the next attach sets it again.
        rl_loading_bg.setBackgroundResource(0);
    }



}
