/*
 * Forwards each of its three callbacks unchanged to the wrapped ClickChangeCommand, so that
 * command can be used wherever the living interface's change-view type is expected.
 */
package com.evdanix.living_sdk.living.ui.control.click.change;

import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.View;

import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;


public class ClickChangeAnswerCommand implements DuiaLivingInterface.IChangeViewInterface {


    private ClickChangeCommand clickCommand;

    public ClickChangeAnswerCommand(ClickChangeCommand clickCommand) {
        this.clickCommand = clickCommand;
    }

    @Override
    public void clickStatusInit(View view) {
        clickCommand.clickStatusInit(view);
    }

    @Override
    public void clickStatusActive(View view) {
        clickCommand.clickStatusActive(view);
    }

    @Override
    public void changeView(View view, @DrawableRes int resId) {
        // Only changeView writes an error-level log line before delegating; the other two methods
        // forward without logging.
        Log.e("clicktrue", "========被调用======changeView");
        clickCommand.changeView(view,resId);
    }
}
