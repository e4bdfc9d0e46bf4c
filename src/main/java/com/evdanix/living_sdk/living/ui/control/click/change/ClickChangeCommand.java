package com.evdanix.living_sdk.living.ui.control.click.change;

import android.support.annotation.DrawableRes;
import android.view.View;

import com.evdanix.living_sdk.living.ui.control.click.nochange.ClickCommand;

/** A two-state control button whose picture its command also changes. */
public abstract class ClickChangeCommand extends ClickCommand {
    public abstract void changeView(View view, @DrawableRes int resId);
}
