package com.evdanix.living_sdk.living.ui.control.impl;

import android.app.Activity;
import android.view.View;

import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;

/** Controls without the document switch and the mic: back and full screen, as DuiaSDKNoPPTImpl does them. */
public class DuiaSDKBaseImpl implements DuiaSDKControlView.DuiaSDKControlInterface {
    private final DuiaSDKNoPPTImpl controls;

    public DuiaSDKBaseImpl(Activity activity, CustomGSPPT gsppt) {
        controls = new DuiaSDKNoPPTImpl(activity, null, 0, gsppt);
    }

    @Override
    public void btnFinish() {
        controls.btnFinish();
    }

    @Override
    public void btnFullScreen(View view) {
        controls.btnFullScreen(view);
    }
}
