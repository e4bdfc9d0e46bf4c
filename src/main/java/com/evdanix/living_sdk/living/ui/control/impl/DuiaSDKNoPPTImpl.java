/*
 * Handles the control-bar buttons for a live session that has no PPT toggle: leave, the Cmack
 * action and full screen. btnMack checks connectivity and the share rule before routing the click
 * through ClickExport. btnFullScreen flips the requested orientation and swaps the button image,
 * as in the variant with the PPT toggle.
 */
package com.evdanix.living_sdk.living.ui.control.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingToast;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.click.ClickExport;
import com.evdanix.living_sdk.living.ui.living.component.CmackCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;

public class DuiaSDKNoPPTImpl implements DuiaSDKControlView.DuiaSDKPPTControlInterface {
    private Activity activity;
    private int liveId;
    /**
     * Used only to hide the PPT view before the switch to landscape, and null is allowed there.
     */
    private CustomGSPPT gsppt;
    private DuiaPlayerInterface.IPlayerComponentInterface expand;

    public DuiaSDKNoPPTImpl(Activity activity, DuiaPlayerInterface.IPlayerComponentInterface expand, int liveId, CustomGSPPT gsppt) {
        this.activity = activity;
        this.expand = expand;
        this.liveId = liveId;
        this.gsppt = gsppt;
    }

    @Override
    public void btnFinish() {
        // Leaving goes through the activity's back handling, so any onBackPressed override runs as
        // well.
        activity.onBackPressed();
    }

    @Override
    public void btnFullScreen(View view) {
        // Any orientation other than landscape or portrait leaves both the screen and the button
        // unchanged.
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

    @Override
    public void btnMack(View view) {
        if (LivingUtils.hasNetWorkConection(activity.getApplicationContext())) {
            ShareBiz shareBiz = new ShareBiz(activity.getApplicationContext());
            // If sharing is required for this live id, canClick must also pass before the click
            // reaches CmackCommand; otherwise the click goes straight through.
            if (shareBiz.ifShouldShare(0, String.valueOf(liveId))) {
                if (!CmackCommand.getInstance(activity, expand).canClick()) {
                    LivingToast.showToast(activity.getApplicationContext(), "分享后才可以上麦哦~~", Toast.LENGTH_SHORT);
                } else {
                    ClickExport.getInstance(CmackCommand.getInstance(activity, expand));
                    ClickExport.clickActionAll(view);
                }
            } else {
                // getInstance selects the command for the following static clickActionAll call, so
                // the order of these calls matters.
                ClickExport.getInstance(CmackCommand.getInstance(activity, expand));
                ClickExport.clickActionAll(view);
            }
        } else {
            // With no network, only the network-error toast is shown and no command is selected.
            LivingToast.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
        }
    }
}
