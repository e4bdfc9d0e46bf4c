/*
 * Stacks a menu frame and a content frame in one FrameLayout. attachToActivity moves the
 * activity's existing content views into the content frame and installs this view as the
 * activity's only content. toggle is the only thing that changes the shown state. It flips the
 * menu's visibility and shifts the content right by behindWidth, so the menu's left strip becomes
 * uncovered. setBehindWidth therefore has to be called before toggling for the content to move at
 * all.
 */
package com.example.duia.olqbank.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity's content: attached to an activity it takes the content over, and
 * toggling slides the content aside to show the menu.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int behindWidth;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        // The menu frame is added first so it draws beneath the content frame; it stays GONE until
        // toggle shows it.
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame.setVisibility(GONE);
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        // Gravity.LEFT pins the menu to the left edge. The same width is how far toggle moves the
        // content, so a 300 px menu is exactly uncovered by a 300 px shift.
        menuFrame.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this menu's content frame and puts this in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Index 0 is taken each time because every removal shifts the rest down. Each child must
        // leave its old parent before contentFrame can add it, since a view can have only one
        // parent.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentFrame.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        menuShowing = !menuShowing;
        menuFrame.setVisibility(menuShowing ? VISIBLE : GONE);
        // While behindWidth is still 0, the content does not move and keeps covering the menu.
        contentFrame.setTranslationX(menuShowing ? behindWidth : 0);
    }
}
