package com.evdanix.living_sdk.living.ui.control.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;

/** Controls without the document switch and the mic: back and full screen. */
public class DuiaSDKBaseImpl implements DuiaSDKControlView.DuiaSDKControlInterface {
    private Activity activity;
    private CustomGSPPT gsppt;

    public DuiaSDKBaseImpl(Activity activity, CustomGSPPT gsppt) {
        this.activity = activity;
        this.gsppt = gsppt;
    }

    @Override
    public void btnFinish() {
        activity.onBackPressed();
    }

    @Override
    public void btnFullScreen(View view) {
        if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ImageView) view).setImageResource(R.drawable.living_btn_full_seletor);
        } else if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (gsppt != null) {
                gsppt.setVisibility(View.GONE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ImageView) view).setImageResource(R.drawable.living_btn_unfull_seletor);
        }
    }
}
