package com.example.duia.olqbank.view.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.example.duia.olqbank.view.slidingmenu.SlidingMenu;

/**
 * Contract for activities hosting a SlidingMenu: set the behind view, then switch between content,
 * primary and secondary menu.
 */
public abstract interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();

  public abstract void setBehindContentView(int paramInt);

  public abstract void setBehindContentView(View paramView);

  public abstract void setBehindContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams);

  public abstract void setSlidingActionBarEnabled(boolean paramBoolean);

  public abstract void showContent();

  public abstract void showMenu();

  public abstract void showSecondaryMenu();

  public abstract void toggle();
}
