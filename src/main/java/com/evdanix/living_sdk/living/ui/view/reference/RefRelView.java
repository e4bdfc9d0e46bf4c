/*
 * Reference popup built like the coupon view: it inflates its layout and starts hidden. On
 * showSelf it plays one scale animation on three star images while RefHandler counts the displayed
 * number down over about two minutes, then releases it. release runs from the close button, the
 * final handler message and detach from the window. It cancels the animation, clears queued
 * messages, hides the view and removes its children, after which showSelf does nothing. The post
 * button reports type 1 to the listener set by the last show.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;

public class RefRelView extends RelativeLayout implements RelCommonObserver{

    ImageView imgClose;
    RelativeLayout relSelf;
    TextView tvNum;
    ImageView imgPost;
    RelREFContract.RelPostListener relPostListener ;
    /**
     * Starting value written to the counter on each show.
     */
    int zlnum = 200;
    RefHandler refHandler;
    /** 上面3个星动画 */
    private ImageView x1, x2, x3;
    /**
     * Null until the first show, which is why release checks it.
     */
    public Animation mZlAnim;
    private Context context;
    public RefRelView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public RefRelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        refHandler = new RefHandler(this);
        initView();
       postClick();
       postClose();
        // Starts GONE, so isRelVisible is false until showSelf.
        closeRel();
        
        
    }
    @Override
    public void initView() {

        View.inflate(context, R.layout.get_ziliao, this);
        
        relSelf =  (RelativeLayout) findViewById(R.id.frame_ziliao);
        imgClose = (ImageView)findViewById(R.id.close_ziliao);
        tvNum = (TextView) findViewById(R.id.mian_txtnum_zl);
        imgPost = (ImageView) findViewById(R.id.mian_img3);
        x1 = (ImageView) findViewById(R.id.mian_xing1);
        x2 = (ImageView) findViewById(R.id.mian_xing2);
        x3 = (ImageView) findViewById(R.id.mian_xing3);
        // Clickable, so the popup consumes touches instead of passing them through.
        setClickable(true);
        
    }

    @Override
    public void postClick() {
        imgPost.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Works only after showSelf has stored the listener.
                relPostListener.postbuttonCallBack(1);
            }
        });
    }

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
        
        // Cancel stops the one animation object that all three stars share.
        if(mZlAnim !=null){
           mZlAnim.cancel();
        }
        // Removes every queued count message, so no tick runs on the emptied view.
        refHandler.removeCallbacksAndMessages(null);
        
        setVisibility(View.GONE);
        // With no children, getChildCount is 0 and showSelf ignores later calls.
        removeAllViews();
        
    }

    @Override
    public boolean isRelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public TextView getNumLeft() {
        return tvNum;
    }

    @Override
    public int getLeftNum() {
        // The counter state is the displayed text.
        return Integer.parseInt(tvNum.getText().toString());
    }

    @Override
    public AnimationDrawable getCouponAnim() {
        return null;
    }

    @Override
    public Animation getRefAnim() {
       
        return mZlAnim;
    }

    @Override
    public int getObserverType() {
        return 1;
    }

    @Override
    public void showSelf(RelREFContract.RelPostListener relPostListener) {
        // Ignores the call once the view has been released.
        if (this.getChildCount() >= 1) {
            this.relPostListener = relPostListener;
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
            startAnim();
        }
        
    }
    
    private void startAnim(){
        tvNum.setText(zlnum + "");
        // Each show loads a new Animation and assigns that one object to all three stars, so they
        // scale in step.
        mZlAnim = AnimationUtils.loadAnimation(context,
                R.anim.ziliao_scale);
        x1.setAnimation(mZlAnim);
        x2.setAnimation(mZlAnim);
        x3.setAnimation(mZlAnim);
        mZlAnim.start();
        int time = 3000;
        // Queues 39 what-5 ticks from 3 s to 117 s, then 51 at 120 s. From 200 the count ends
        // between 5 and 83; RefHandler then shows 0 and releases the view 2 s later. Showing again
        // before release adds another batch.
        for (int i = 0; i < 40; i++) {
            if (i == 39) {
                refHandler.sendEmptyMessageDelayed(51, time);
            } else {
                refHandler.sendEmptyMessageDelayed(5, time);
            }
            time += 3000;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the view, so its queued messages stop with it.
        release();
    }

}
