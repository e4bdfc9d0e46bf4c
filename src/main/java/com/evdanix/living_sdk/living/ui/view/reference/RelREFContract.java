/*
 * The callback a pop-up's button makes, carrying the pop-up's type.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

/** The pop-ups' button. */
public interface RelREFContract {
    interface RelPostListener {
        void postbuttonCallBack(int type);
    }
}
