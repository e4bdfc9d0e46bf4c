/*
 * Draggable small window that holds a CustomGSSmallGroup and a close button. onTouch handles all
 * touches: a drag computes a new position and smallWindowXYUtils clamps it, while a tap toggles
 * the close button and restarts a 10 second TimeCount whose itsTimeToDo callback hides the button
 * again. Tapping the close button hides the whole view and calls fromPPT on the registered
 * listener. Host code supplies the vertical limits through setLimitHeight and setChatGroupHeight,
 * and reset moves the window to the right edge at a given height.
 */
package com.evdanix.living_sdk.living.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.util.TimeCount;

/**
 * 来源说明：小窗口的PPT页面
 */
public class CustomGSPPT extends RelativeLayout implements View.OnTouchListener, TimeCount.onTimeListener {
    /**
     * Assigned only by the two-argument constructor, the one layout inflation uses; the other
     * constructors leave it, the child views and the touch listener unset.
     */
    Activity activity;
    private CustomGSSmallGroup gsviewgroup_small;
    private ImageView closeSmallWindowView;
    public double videoProportion = 9;
public static final int UPDATE_FROM_PORTRAIT = 1;
public static final int UPDATE_FROM_LANDSCAPE = 2;


    public DuiaControlResOtherInterface resOtherInterface;

    public CustomGSPPT(Context context) {
        super(context);
    }

    public CustomGSPPT(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast needs an Activity context, because window size, orientation and runOnUiThread
        // are all read from it; any other Context throws ClassCastException here.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.duia_view_ppt, this);
        gsviewgroup_small = (CustomGSSmallGroup) findViewById(R.id.gsviewgroup_small);
        closeSmallWindowView = (ImageView) findViewById(R.id.view_close_small_window);
        closeSmallWindowView.setOnClickListener(new
                                                        OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setVisibility(GONE);
                                                                        // Called without a null check, so
                                                                        // setResOtherInterface must run before the close
                                                                        // button can be tapped.
                                                                        resOtherInterface.fromPPT();
                                                                    }
                                                                });
                                                            }
                                                        });
        setOnTouchListener(this);
    }

    public CustomGSPPT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView getCloseSmallWindowView() {
        return closeSmallWindowView;
    }

    /**
     * 竖屏状态下,聊天群组的高度
     */
    private int chatGroupHeight;

    public void setChatGroupHeight(int chatGroupHeight) {
        this.chatGroupHeight = chatGroupHeight;
    }

    private int limitHeight;

    /**
     * Only a nonzero value given in portrait replaces the stored one. A landscape call or a zero
     * keeps the previous limit, which is the top bound for portrait drags and the base y of reset.
     */
    public void setLimitHeight(int limitHeight) {
        //如果是竖屏并且传过来的值不为0
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (limitHeight != 0) {
                this.limitHeight = limitHeight;
            }
        }
    }

    public int getLimitHeight() {
        return limitHeight;
    }

    public CustomGSSmallGroup getGsviewgroup_small() {
        return gsviewgroup_small;
    }

    private int DownX;
    private int DownY;
    private int xPoint;
    private int yPoint;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DownX = (int) event.getRawX();
                DownY = (int) event.getRawY();
                //小窗口的坐标
                xPoint = (int) getX();
                yPoint = (int) getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new position is the start position plus the finger's travel: a view at x
                // 100, touched at raw x 300 and dragged to 350, moves to x 150. Passing v selects
                // the clamping branch.
                int moveX = (int) (event.getRawX() - DownX + xPoint);
                int moveY = (int) (event.getRawY() - DownY + yPoint);
                smallWindowXYUtils(moveX, moveY, v);
                Log.e("RecordPlayActivity", "CustomGSPPT>>>>>> v>>>" + v.getWidth() + "...v.getHeight..." + v.getHeight());
                break;
            case MotionEvent.ACTION_UP:
                int upDwon = (int) event.getRawX() - DownX;
                int upDwon2 = (int) event.getRawY() - DownY;
                // If the finger lifts more than 20 px from the down point on either axis, the
                // touch counts as a drag and the close button is left alone.
                if (Math.abs(upDwon) > 20 || Math.abs(upDwon2) > 20) {
                    break;
                }
                if (closeSmallWindowView.getVisibility() == View.VISIBLE) {
                    closeSmallWindowView.setVisibility(View.GONE);
                } else {
                    closeSmallWindowView.setVisibility(View.VISIBLE);
                    // The running countdown is cancelled before a fresh one starts, so the button
                    // stays up for a full 10 seconds after each show.
                    if (timeCount != null) {
                        timeCount.cancel();
                    }
                    countHiden(1);
                }
                break;
        }
        return true;
    }




    /**
     * 对小窗口的位置进行重新设置
     */
    public void reset(int offset) {
        // The x is display width minus this view's width, and the y is limitHeight plus offset.
        // Passing null takes the unclamped branch, so y is applied as given.
        int height = limitHeight + offset;
        smallWindowXYUtils(activity.getWindowManager().getDefaultDisplay().getWidth() - getWidth(), height, null);
    }

    private int PAGERSTATUE;

    /**
     * 小窗口的坐标系的判断行为
     * 魅族和OPPO手机横屏时单独计算X坐标
     */
    public void smallWindowXYUtils(int setX, int setY, View v) {
        //先处理X
        if (v == null) {
            // With no view, the position is set on this view without clamping. Only in landscape
            // on Meizu or OPPO brand devices is x replaced by LivingUtils.getDpi(activity, 0)
            // minus this view's width.
            int XNEED=setX;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                String mtyb = Build.BRAND;
                if (mtyb.equalsIgnoreCase("Meizu")||mtyb.equalsIgnoreCase("oppo")){
                    XNEED= LivingUtils.getDpi(activity,0)-getWidth();
                }
            }
            Log.e("touchLimit","null=====setX=="+XNEED+"===setY=="+setY);
            setX(XNEED);
            setY(setY);
        }else {
            //小于0时是0
            if (setX <= 0) {
                setX = 0;
            }
                        //小于0时是0
            if (setY <= 0) {
                setY = 0;
            }
            if (setX >= activity.getWindowManager().getDefaultDisplay().getWidth() - getWidth()) {
                //将setX转型向上取整数,有可能导致setX最大的时候视频无法完全遮盖自身背景
                setX = (int) Math.ceil(activity.getWindowManager().getDefaultDisplay().getWidth() - getWidth());
            }


            // In landscape the bottom bound is display height minus own height. In portrait the
            // top is held at limitHeight and the status bar height is also subtracted.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (setY >= activity.getWindowManager().getDefaultDisplay().getHeight() - getHeight()) {
                    setY = (int) Math.ceil(activity.getWindowManager().getDefaultDisplay().
                            getHeight() - getHeight());
                }
            } else {
                //在小窗状态下,
                if (PAGERSTATUE != UPDATE_FROM_LANDSCAPE) {
                    if (setY < limitHeight) {
                        setY = limitHeight;
                    }
                    if (setY >= activity.getWindowManager().getDefaultDisplay().getHeight() - getHeight() - LivingUtils.getStatusHeight(this.getContext()) - chatGroupHeight) {
                        setY = (int) Math.ceil(activity.getWindowManager().getDefaultDisplay().getHeight() - getHeight() - LivingUtils.getStatusHeight(this.getContext()) - chatGroupHeight);
                    }
                } else {
                    if (setY < limitHeight) {
                        setY = limitHeight;
                    }
                    if (setY >= activity.getWindowManager().getDefaultDisplay().getHeight() - getHeight() - LivingUtils.getStatusHeight(this.getContext())) {
                        setY = (int) Math.ceil(activity.getWindowManager().getDefaultDisplay().getHeight() - getHeight() - LivingUtils.getStatusHeight(this.getContext()));
                    }
                }
            }
            v.setX(setX);
            v.setY(setY);
        }
    }

    /**
     * 关闭小窗口时的回调接口
     */
    public interface DuiaControlResOtherInterface {
        void fromPPT();
    }

    public void setResOtherInterface(DuiaControlResOtherInterface resOtherInterface) {
        this.resOtherInterface = resOtherInterface;
    }

    private TimeCount timeCount;

    @Override
    public void itsTimeToDo(int TimeStyle) {
        // Clearing timeCount when the countdown ends means onTouch and onDetachedFromWindow skip
        // cancelling a finished timer.
        if (closeSmallWindowView.getVisibility() == View.VISIBLE)
            closeSmallWindowView.setVisibility(View.GONE);
        timeCount = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdown starts on every attach, so a close button that is showing at that time
        // hides after 10 seconds.
        countHiden(1);
    }

    /**
     * 使用倒计时
     */
    private void countHiden(int style) {
        timeCount = new TimeCount(10 * 1000, 1 * 1000);
        timeCount.setOnTimeFinish(this, style);
        timeCount.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the countdown from changing the close button after the view
        // has left the window.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        invalidate();
    }

    public void resetLayoutParam(int smallWindeoWidth, int smallWindeoHeight) {
        // Edits the existing LayoutParams in place, so the view must already have them from its
        // parent; the new size applies at the next layout pass.
        getLayoutParams().width = smallWindeoWidth;
        getLayoutParams().height = smallWindeoHeight;
    }


}
