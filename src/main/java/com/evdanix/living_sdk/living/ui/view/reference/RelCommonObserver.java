/*
 * The calls a coupon or material pop-up answers: building, showing and closing itself, its
 * remaining count, its animations, and the type it is registered under.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.widget.TextView;

/** A coupon or material pop-up of the live room. */
public interface RelCommonObserver {
    void initView();

    void postClick();

    void postClose();

    void closeRel();

    void release();

    boolean isRelVisible();

    TextView getNumLeft();

    int getLeftNum();

    AnimationDrawable getCouponAnim();

    Animation getRefAnim();

    int getObserverType();

    void showSelf(RelREFContract.RelPostListener relPostListener);
}
