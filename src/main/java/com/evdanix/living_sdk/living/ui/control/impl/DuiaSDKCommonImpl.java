/*
 * Adds the document/video switch to the back and full-screen buttons it inherits; the same
 * activity and document view also reach the base controls through super.
 */
package com.evdanix.living_sdk.living.ui.control.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.click.ClickExport;
import com.evdanix.living_sdk.living.ui.living.component.PPTCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;

/** Controls without the mic: back, full screen and the document/video switch. */
public class DuiaSDKCommonImpl extends DuiaSDKBaseImpl implements DuiaSDKControlView.DuiaSDKMackInterface {
    private Activity activity;
    private CustomGSPPT gsppt;
    private DuiaPlayerInterface.IPlayerComponentInterface expand;

    public DuiaSDKCommonImpl(Activity activity, DuiaPlayerInterface.IPlayerComponentInterface expand, CustomGSPPT gsppt) {
        super(activity, gsppt);
        this.activity = activity;
        this.gsppt = gsppt;
        this.expand = expand;
    }

    @Override
    public void btnChangeStatus(View view) {
        // This runs only in portrait with the document gone: the document is shown and reset to 0
        // before the switch. In landscape, or when the document is visible or merely invisible,
        // nothing changes here.
        if (gsppt.getVisibility() == View.GONE && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gsppt.setVisibility(View.VISIBLE);
            gsppt.reset(0);
        }
        // Hands ClickExport the PPT command, built on the application context and the player
        // component, before clickActionAll runs on the clicked view.
        ClickExport.getInstance(PPTCommand.getInstance(activity.getApplicationContext(), expand));
        ClickExport.clickActionAll(view);
    }
}
