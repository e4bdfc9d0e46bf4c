/*
 * An activity implements this contract to host a SlidingMenu. It exposes the menu, sets the view
 * shown behind the content (by layout id, by view, or by view with layout params), and switches
 * between the content, the primary menu and the secondary menu.
 */
package com.example.duia.olqbank.view.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.example.duia.olqbank.view.slidingmenu.SlidingMenu;

public interface SlidingActivityBase
{
  SlidingMenu getSlidingMenu();

  void setBehindContentView(int layoutResID);

  void setBehindContentView(View view);

  void setBehindContentView(View view, ViewGroup.LayoutParams params);

  void setSlidingActionBarEnabled(boolean enabled);

  void showContent();

  void showMenu();

  void showSecondaryMenu();

  void toggle();
}
