/*
 * Buffering overlay that inflates its layout into itself and keeps a reference to the inner
 * background layout. Both constructors inflate the same layout, so the view works when built in
 * code and from XML. On detach the background is hidden and the reference dropped; on attach it is
 * looked up again, which lets the view be detached and reattached.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;

/**
 * 类描述：缓冲图
 */
public class DuiaSDKBufferView extends RelativeLayout {
    private Context context;
    private RelativeLayout living_ppt_bg;

    public DuiaSDKBufferView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.duia_sdk_buffer_view, this);
        living_ppt_bg = (RelativeLayout) findViewById(R.id.living_ppt_bg);
    }


    public DuiaSDKBufferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.duia_sdk_buffer_view, this);
        living_ppt_bg = (RelativeLayout) findViewById(R.id.living_ppt_bg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow sets the field to null. Without this lookup, a second detach would
        // throw NullPointerException at getVisibility.
        living_ppt_bg = (RelativeLayout) findViewById(R.id.living_ppt_bg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (living_ppt_bg.getVisibility() == VISIBLE) {
            living_ppt_bg.setVisibility(GONE);
        }
        living_ppt_bg = null;
    }
}
