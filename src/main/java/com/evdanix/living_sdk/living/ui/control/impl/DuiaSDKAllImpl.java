/*
 * Handles the buttons of a live player control bar that also carries a PPT view: leave, PPT
 * toggle, the Cmack action and full screen. Clicks that act on a feature go through ClickExport,
 * which is first given that feature's command singleton and is then told to act on the clicked
 * view. btnMack checks connectivity first; when the share rule applies to this live id, the
 * command's canClick decides whether the click proceeds. btnFullScreen flips the requested
 * orientation and swaps the button image, hiding the PPT view before going landscape.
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
import com.evdanix.living_sdk.living.ui.living.component.PPTCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;

public class DuiaSDKAllImpl implements DuiaSDKControlView.DuiaSDKAllInterface {
    private Activity activity;
    private CustomGSPPT gsppt;
    private int liveId;
    /**
     * Passed, together with a context, to the command singletons' getInstance calls.
     */
    private DuiaPlayerInterface.IPlayerComponentInterface expand;

    public DuiaSDKAllImpl(Activity activity, DuiaPlayerInterface.IPlayerComponentInterface expand, CustomGSPPT gsppt, int liveId) {
        this.activity = activity;
        this.gsppt = gsppt;
        this.expand = expand;
        this.liveId = liveId;
    }

    @Override
    public void btnFinish() {
        activity.onBackPressed();
    }

    @Override
    public void btnChangeStatus(View view) {
        // A hidden PPT view is shown again and reset to 0 only in portrait; in landscape it stays
        // hidden and only the toggle below runs.
        if (gsppt.getVisibility() == View.GONE && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gsppt.setVisibility(View.VISIBLE);
            gsppt.reset(0);
        }
        // Called for its effect of selecting the command that the static clickActionAll then
        // applies to the view; the return value is discarded, so the two calls must stay in this
        // order.
        ClickExport.getInstance(PPTCommand.getInstance(activity.getApplicationContext(), expand));
        ClickExport.clickActionAll(view);
    }

    @Override
    public void btnMack(View view) {
        if (LivingUtils.hasNetWorkConection(activity.getApplicationContext())) {
            ShareBiz shareBiz = new ShareBiz(activity.getApplicationContext());
            // When ifShouldShare(0, liveId) holds, canClick gates the click and a toast tells the
            // user to share first. Otherwise the click is routed without that check.
            if (shareBiz.ifShouldShare(0, String.valueOf(liveId))) {
                if (!CmackCommand.getInstance(activity, expand).canClick()) {
                    LivingToast.showToast(activity.getApplicationContext(), "分享后才可以上麦哦~~", Toast.LENGTH_SHORT);
                } else {
                    ClickExport.getInstance(CmackCommand.getInstance(activity, expand));
                    ClickExport.clickActionAll(view);
                }
            } else {
                ClickExport.getInstance(CmackCommand.getInstance(activity, expand));
                ClickExport.clickActionAll(view);
            }
        } else {
            // Without a network the command is never touched; only a toast with the network-error
            // string is shown.
            LivingToast.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void btnFullScreen(View view) {
        // Orientation is read from the application context's configuration; when it is neither
        // landscape nor portrait, nothing changes.
        if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The cast needs view to be an ImageView; the image switches to the full selector in
            // portrait and to the unfull one in landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ImageView) view).setImageResource(R.drawable.living_btn_full_seletor);
        } else if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (gsppt != null) {
                // The PPT view is hidden before the switch to landscape. Going back to portrait
                // leaves it hidden until btnChangeStatus shows it again.
                gsppt.setVisibility(View.GONE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ImageView) view).setImageResource(R.drawable.living_btn_unfull_seletor);

        }
    }
}
