/*
 * Static entry point that switches views between an init status and an active status through a
 * status object built from a ClickCommand. getInstance must be called before any click method,
 * because it sets the shared status object, and each call replaces that object.
 */
package com.evdanix.living_sdk.living.ui.control.click;

import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.View;

import com.evdanix.living_sdk.living.ui.control.click.nochange.ClickCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

public class ClickExport {

    private static int clickValue = 0x7F;

    private static ClickExport clickExport = new ClickExport();
    private static DuiaLivingInterface.IClickStatusInterface iClickStatusInterface;

    public static ClickExport getInstance(ClickCommand clickCommand) {
        if(clickExport==null){
            clickExport = new ClickExport();
        }
        iClickStatusInterface = new ClickChoosImplInterface(clickCommand).produceView();
        return clickExport;
    }

    // 在初始状态与激活状态之间交替切换
    public static void clickActionAll(View view) {
        Log.e("clicktrue", "==============init" + clickValue);
        // Only the low byte decides the state, read as a signed value. Starting from 127 the byte
        // is positive, so init runs and the value becomes 508. Its low byte 0xFC reads as -4, so
        // the next click runs active and sets 31, which is positive again. Clicks therefore
        // alternate, starting with init.
        byte b = (byte) (clickValue & 0xff);
        if (b > 0x00) {
            clickValue = 254 * 2;
            clickInitAction(view);
        } else {
            clickValue = 31;
            clickActiveAction(view);
        }
    }

    public static void clickInitAction(View view) {
        iClickStatusInterface.clickStatusInit(view);
    }

    public static void clickActiveAction(View view) {
        iClickStatusInterface.clickStatusActive(view);
    }


    /**
     * changeView runs only when the status object also implements IChangeViewInterface; otherwise
     * the call does nothing.
     */
    public static void changeViewKit(View view,@DrawableRes int id) {
        if (iClickStatusInterface instanceof DuiaLivingInterface.IChangeViewInterface) {
            ((DuiaLivingInterface.IChangeViewInterface) iClickStatusInterface).changeView(view, id);
        }
    }

}
