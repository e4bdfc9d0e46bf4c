/*
 * Coupon popup that inflates its own layout and starts hidden. When shown, it runs a frame
 * animation and an about two-minute countdown on the displayed number through CouponHandler.
 * showSelf only works while the inflated children exist. release runs from the close button, the
 * final handler message and detach from the window; it stops the animation, clears queued messages
 * and removes all children, so a released view cannot be shown again. The post button forwards
 * type 0 to the listener supplied by the last showSelf.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;

public class CouponRelView extends RelativeLayout implements RelCommonObserver{
    
    ImageView imgClose;
    RelativeLayout relSelf;
    TextView tvNum;
    ImageView imgPost;
    ImageView imgAnim; 
    RelREFContract.RelPostListener relPostListener ;
    /**
     * Starting value written to the counter on every show.
     */
    int yhnum = 200;
    CouponHandler couponHandler;
    private AnimationDrawable mYhqAnim;  
    private Context context;
    public CouponRelView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public CouponRelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    /**
     * 初始化优惠券视图的各种需要执行的初始化方法
     */
    private void init() {
        // The handler is created before the views, on the constructing thread's looper.
        couponHandler = new CouponHandler(this);
        initView();
       postClick();
       postClose();
       // Starts GONE, so isRelVisible is false until showSelf.
       closeRel();
    }
    /**
     * 初始化视图中的各种控件 
     */
    @Override
    public void initView() {

        // Attaches the layout as children of this view; the id lookups below depend on it.
        View.inflate(context, R.layout.get_youhuiquan, this);
        
        relSelf =  (RelativeLayout) findViewById(R.id.frame_youhuiquan);
        imgClose = (ImageView)findViewById(R.id.close_yhq);
        tvNum = (TextView) findViewById(R.id.mian_txtnum_yh);
        imgPost = (ImageView) findViewById(R.id.mian_img7);
        imgAnim =  (ImageView)findViewById(R.id.qianbi1);
        // Clickable, so touches on the popup are consumed rather than passed to views behind it.
        setClickable(true);
        
    }
    /**
        * 优惠券视图 填写邀请码的按钮点击事件
        */
    @Override
    public void postClick() {
        imgPost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // relPostListener is only set in showSelf, so the button works after a show.
                relPostListener.postbuttonCallBack(0);
            }
        });
    }
    /**
     * 优惠券视图  关闭按钮的点击事件
     */
    @Override
    public void postClose() {
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }   
    
    @Override
    public void closeRel() {
        setVisibility(View.GONE);
    }

    @Override
    public void release() {
        
        // A null token removes every pending message and callback on this handler, stopping the
        // countdown and the animation loop.
        couponHandler.removeCallbacksAndMessages(null);
        if(mYhqAnim !=null){
            if(mYhqAnim.isRunning()){
                mYhqAnim.stop();
            }
            removeView(imgAnim);
        }
        // With no children, a later showSelf skips its body because getChildCount is 0.
        removeAllViews();
        setVisibility(View.GONE);
    
    }

    @Override
    public boolean isRelVisible() {
        return getVisibility()==View.VISIBLE;
    }

    @Override
    public TextView getNumLeft() {
        return tvNum;
    }

    @Override
    public int getLeftNum() {
        // Parses the shown number; the counter state is the text itself.
        return Integer.parseInt(tvNum.getText().toString());
    }

   
    @Override
    public AnimationDrawable getCouponAnim() {
        return mYhqAnim;
    }

    @Override
    public Animation getRefAnim() {
       
        return null;
    }


    @Override
    public int getObserverType() {
        return 0;
    }


    @Override
    public void showSelf(RelREFContract.RelPostListener relPostListener) { 
        // A child count of 0 means the view was released, and the call is then ignored.
        if (this.getChildCount() >= 1) {
            this.relPostListener = relPostListener;
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
            // Each show queues a fresh batch of messages; showing again before release adds to
            // those already queued.
            startAnim();
        }
    }
    
    private void startAnim(){
        tvNum.setText(yhnum + "");
        imgAnim.setBackgroundResource(R.drawable.youhuiquan_list);
        // The background resource must be an AnimationDrawable for this cast.
        mYhqAnim = (AnimationDrawable) imgAnim.getBackground();
        mYhqAnim.start();
        // The first pause comes after 1250 ms; CouponHandler then keeps the play/pause cycle
        // going.
        couponHandler.sendEmptyMessageDelayed(3, 1250);
        
        int time = 3000;
        // Queues 40 messages 3000 ms apart: 39 count ticks from 3 s to 117 s, then 61 at 120 s.
        // From 200, 39 ticks of 3 to 5 leave between 5 and 83, so in a single run message 61 sets
        // 0 and release follows 2 s later.
        for (int i = 0; i < 40; i++) {
            if (i == 39) {
                couponHandler.sendEmptyMessageDelayed(61, time);
            } else {
                couponHandler.sendEmptyMessageDelayed(6, time);
            }
            time += 3000;
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops everything queued, so no message touches a detached view.
        release();
    }


}
