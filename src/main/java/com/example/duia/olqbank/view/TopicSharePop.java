/*
 * A full-screen, transparent popup offers a single share action, plus a close icon that only
 * dismisses. Tapping share starts OlqbankShareSDKUtils.showShare with the app's share title,
 * content and URL strings, and passes this popup as the callback. Only a completed share writes to
 * preferences: it stores false under TOPIC_LOCK_KEY joined with the current sku code. Completion,
 * error and cancel all dismiss the popup and return true.
 */
package com.example.duia.olqbank.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.ui.fragment.OlqbankTopicFragment;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;

import java.util.HashMap;

/**
 * 分享[菜单popupwindow]
 */

public class TopicSharePop extends PopupWindow implements OlqbankShareSDKUtils.OlqbankShareCallback{
    public Activity mActivity;
    ImageView mCloseIv;
    TextView mShareTv;

    public TopicSharePop(Activity context) {
        super(context);
        this.mActivity = context;
        View view = View.inflate(mActivity, R.layout.pop_topic_share, null);
        mCloseIv = (ImageView) view.findViewById(R.id.olqbank_iv_topic_share_close);
        mShareTv = (TextView) view.findViewById(R.id.olqbank_tv_topic_share_happy);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share outcome arrives later through onComplete, onError or onCancel below,
                // not as a return value.
                OlqbankShareSDKUtils.showShare(mActivity,
                        mActivity.getString(R.string.app_share_title),
                        mActivity.getString(R.string.app_share_content),
                        mActivity.getString(R.string.app_share_url),TopicSharePop.this);
            }
        });
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹窗的宽
        // Full-screen in both directions, so the popup covers the whole window.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹窗的高
        this.setFocusable(true);// 设置弹窗内可点击
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupAnimation);// 设置弹窗动画
        // Fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);// 设置弹窗的背景颜色
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // The key is TOPIC_LOCK_KEY concatenated with the current sku code, so each sku keeps its
        // own flag; this runs only on a successful share.
        SharePreUtil.saveBooleanData(mActivity,OlqbankTopicFragment.TOPIC_LOCK_KEY+Cache.getVersion().getSkuCode(),false);
        dismiss();
        return true;
    }

    @Override
    public boolean onError(Platform platform, int i, Throwable throwable) {
        dismiss();
        return true;
    }

    @Override
    public boolean onCancel(Platform platform, int i) {
        dismiss();
        return true;
    }
}
