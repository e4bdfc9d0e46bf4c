package com.evdanix.living_sdk.living.ui.control.hongbao;

/** The red-packet icon's click. */
public interface HBContract {
    interface HBClick {
        void hbclick();
    }
}
