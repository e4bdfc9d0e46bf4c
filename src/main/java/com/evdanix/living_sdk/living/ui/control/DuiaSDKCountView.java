/*
 * Shows a viewer-count overlay with a floating-heart animation run by a PeriscopeLayout, and
 * reacts to bus messages and network changes. Attaching to a window registers the view on the
 * default EventBus and registers a connectivity receiver on the owning activity, then starts the
 * animation. Detaching unregisters both and destroys the animation. Messages of type 11 add
 * hearts, end the animation or change visibility, while losing or regaining the network pauses or
 * resumes the animation.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.View.PeriscopeLayout;

import de.greenrobot.event.EventBus;

public class DuiaSDKCountView extends RelativeLayout {

    /**
     * The connectivity receiver is registered and unregistered on this activity, so both calls go
     * through the same instance.
     */
    Activity activity;

    private PeriscopeLayout mPeriscopeLayout;

    private EventBus eventBus;
    private TextView li_renshu_txt;
    private NetRecevier myReceiver;

    /**
     * 人数背景
     */
    private RelativeLayout rl_renshu;

    /**
     * Only an Activity is accepted. The layout is inflated into this view so that findViewById
     * below can resolve the periscope, the count text and the count background.
     */
    public DuiaSDKCountView(Activity context) {
        super(context);
        activity = context;

        LayoutInflater.from(context).inflate(R.layout.count_people_view_layout, this);

        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        li_renshu_txt = (TextView) findViewById(R.id.li_renshu_txt);

        rl_renshu = (RelativeLayout) findViewById(R.id.li_renshu);


    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration happens on attach so it pairs with the unregister in onDetachedFromWindow.
        // EventBus finds onEventMainThread by its name and parameter type.
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        init();
        // 开启动画
        mPeriscopeLayout.startPlay(li_renshu_txt, false);
    }

    /**
     * Each call registers a new NetRecevier and overwrites the field, so detach unregisters only
     * the most recent one.
     */
    private void init() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();
        // 注册广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new NetRecevier();
        activity.registerReceiver(myReceiver, filter);

    }

    /**
     * 暂停刷新动画
     */
    public void pause() {
        mPeriscopeLayout.pausePlay();
    }

    /**
     * 重新开始刷新动画
     */
    public void resume() {
        mPeriscopeLayout.resumePlay();
    }

    /**
     * 关闭动画
     */
    @Deprecated
    public void end() {
        mPeriscopeLayout.stopPlay(li_renshu_txt);
    }

    /**
     * 结束动画
     */
    public void endVideo(){
        mPeriscopeLayout.reduce2over(true);
    }

    /**
     * 增加小红心
     */
    public void addHeart(int currentShowType) {
        mPeriscopeLayout.addHeart(currentShowType);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if (myReceiver != null) {
            activity.unregisterReceiver(myReceiver);
        }
        if (mPeriscopeLayout != null)
            mPeriscopeLayout.destroyPlay();
    }


    /**
     * Only type 11 is handled, and the payload type chooses the action. An Integer goes to
     * addHeart as the show type, so a payload of 3 calls addHeart(3). Any Boolean ends the
     * animation whatever its value. The strings "gone" and "visible" toggle the whole view,
     * "hidePeople" hides only the count background, and other strings are ignored.
     */
    public void onEventMainThread(EventDuiaSDKMsg eventNetMsg) {
        if (eventNetMsg.getType() == 11) {// 人数,小红心
            if (eventNetMsg.getNeed() instanceof Integer) {
                addHeart(((Integer) eventNetMsg.getNeed()).intValue());
            }
            if (eventNetMsg.getNeed() instanceof Boolean) {
               endVideo();
            }
            if (eventNetMsg.getNeed() instanceof String) {
                if (((String) eventNetMsg.getNeed()).equals("gone")) {
                    setVisibility(View.GONE);
                } else if (((String) eventNetMsg.getNeed()).equals("visible")) {
                    setVisibility(View.VISIBLE);
                }else if (((String) eventNetMsg.getNeed()).equals("hidePeople")) {
                    rl_renshu.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 网络变化的监听网络监听广播接收器
     */
    private class NetRecevier extends BroadcastReceiver {

        /**
         * Runs on each connectivity change. It pauses the animation when LivingUtils reports no
         * connection and resumes it once one is back, regardless of earlier pause or resume calls
         * made by the host.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LivingUtils.hasNetWorkConection(context)) {
                mPeriscopeLayout.resumePlay();
            } else {
                mPeriscopeLayout.pausePlay();
            }
        }
    }


}
