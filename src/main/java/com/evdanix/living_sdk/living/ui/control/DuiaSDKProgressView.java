/*
 * Loading overlay that shows either a pen-style frame animation or a circular progress bar, chosen
 * by keywords in the action string passed to the constructor. On attach it subscribes to the
 * default EventBus, picks the view to show and remembers it in tempView. Type 12 bus messages then
 * hide or show that view. Detach stops the animation, unsubscribes and drops the view references,
 * which the next attach looks up again.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;

import de.greenrobot.event.EventBus;

public class DuiaSDKProgressView extends RelativeLayout {

    private Context context;
    private RelativeLayout living_loading_bg;
    private ImageView chat_loading;
    private LinearLayout progressBar_Duia;
    private EventBus eventBus;



    private AnimationDrawable animationDrawable;

    private View tempView;

    /**
     * Only the keywords "PEN" and "CIRCLE" are checked, with PEN first, so an action containing
     * both shows the pen animation.
     */
    private String action;

    public DuiaSDKProgressView(Context context,String Action) {
        super(context);
        this.context = context;
        this.action = Action;

        LayoutInflater.from(context).inflate(R.layout.duia_sdk_other_view, this);
        living_loading_bg = (RelativeLayout) findViewById(R.id.living_loading_bg);
        chat_loading = (ImageView) findViewById(R.id.chat_loading);
        progressBar_Duia = (LinearLayout) findViewById(R.id.progressBar_Duia);

    }

    /**
     * This constructor inflates no layout and leaves action null. Attach then only registers on
     * the bus and returns, and bus messages are ignored because tempView stays null.
     */
    public DuiaSDKProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        eventBus = EventBus.getDefault();
        eventBus.register(this);

        if (TextUtils.isEmpty(action)) return;

        // These two are looked up again because onDetachedFromWindow sets them to null; without
        // this, a second attach would throw on setVisibility.
        living_loading_bg = (RelativeLayout) findViewById(R.id.living_loading_bg);
        progressBar_Duia = (LinearLayout) findViewById(R.id.progressBar_Duia);
        if (action.contains("PEN")) {
            living_loading_bg.setVisibility(VISIBLE);
            // chat_loading must hold an AnimationDrawable or this cast fails. The animation
            // started here is stopped on detach.
            animationDrawable = (AnimationDrawable) chat_loading.getDrawable();
            animationDrawable.start();
            tempView = living_loading_bg;
        } else if (action.contains("CIRCLE")) {
            progressBar_Duia.setVisibility(VISIBLE);
            tempView = progressBar_Duia;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        animationDrawable = null;
        living_loading_bg = null;
        tempView = null;
        progressBar_Duia = null;


    }

    /**
     * 根据消息显示或隐藏当前加载视图
     */
    public void onEventMainThread(EventDuiaSDKMsg eventNetMsg) {
        if (eventNetMsg.getType() == 12) {// 画笔
            if (eventNetMsg.getNeed() instanceof String) {
                // tempView is null when action contained neither keyword, and in that case the
                // message is dropped.
                if (tempView == null) return;
                if (((String) eventNetMsg.getNeed()).equals("gone")) {
                    tempView.setVisibility(View.GONE);
                } else if (((String) eventNetMsg.getNeed()).equals("visible")) {
                    tempView.setVisibility(View.VISIBLE);
                }
            }


        }

    }

}
