/*
 * Shows a loading dialog whose image first plays a frame animation and then spins without end.
 * initView runs once from every constructor: it inflates the layout, sums the frame timings and
 * builds the rotation. show() and dismiss() start and stop both animations together, so the dialog
 * should be shown and hidden only through these two methods.
 */
package com.example.duia.olqbank.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.example.olqbankbase.R;

/**
 * 自定义loadingdialog
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    Context mContext;
    ImageView mSanjiaoIv;
    AnimationDrawable mAnimDrawable;
    Animation mFrameAnim;
    RotateAnimation mRotateAnimation;
    /**
     * Filled only in initView, which each instance runs once, so the sum does not build up across
     * show calls.
     */
    int mFrameDuration = 0;
    /**
     * Scales the angle and duration of a single rotation cycle together.
     */
    int mRepeatCount = 10000;
    private void initView(Context context) {
        mContext = context;

        this.setContentView(R.layout.loading_dialog);

        mSanjiaoIv = (ImageView) findViewById(R.id.loading_sanjiao);
        mAnimDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading);
        // Adds the durations of every frame except the last two; with five 100 ms frames, the
        // first three give an offset of 300 ms.
        for (int i = 0; i < mAnimDrawable.getNumberOfFrames()-2; i++) {
            mFrameDuration = mFrameDuration+mAnimDrawable.getDuration(i);
        }
        // Turns from 3,600,000 degrees down to 0 (counter-clockwise) around the view centre, using
        // the RELATIVE_TO_SELF type (1) and 0.5 for both axes. Over 10,000,000 ms this is 360
        // degrees per second.
        mRotateAnimation = new RotateAnimation(360*mRepeatCount, 0,1, 0.5f, 1, 0.5f);
        // Delays the spin until those frames have played, so the first frames show without
        // rotation.
        mRotateAnimation.setStartOffset(mFrameDuration);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(1000*mRepeatCount);
        mRotateAnimation.setFillAfter(true);

        mSanjiaoIv.setImageDrawable(mAnimDrawable);
    }

    @Override
    public void show() {
        super.show();
        mAnimDrawable.start();
        // The rotation is attached only after super.show() has put the view in a window, and the
        // frames are started before it.
        mSanjiaoIv.setAnimation(mRotateAnimation);
        mRotateAnimation.start();
    }



    @Override
    public void dismiss() {
        super.dismiss();
        mAnimDrawable.stop();
        mRotateAnimation.cancel();
    }


}
