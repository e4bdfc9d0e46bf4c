/*
 * Holds one shared AutoClick handler in a static field; ControlClick forwards each call to its
 * btnAutoClick.
 */
package com.evdanix.living_sdk.living.View;

public class AutoClickListener {

    public static AutoClick autoBtnClick;

    public static void setAutoBtnClick(AutoClick autoBtnClick) {
        AutoClickListener.autoBtnClick = autoBtnClick;
    }


    public void ControlClick(){
        autoBtnClick.btnAutoClick();
    }
}
