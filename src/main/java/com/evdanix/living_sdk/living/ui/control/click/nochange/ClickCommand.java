package com.evdanix.living_sdk.living.ui.control.click.nochange;

import android.view.View;

/** A two-state control button: what the first and the second click do. */
public abstract class ClickCommand {
    public abstract void clickStatusInit(View view);

    public abstract void clickStatusActive(View view);
}
