/*
 * Singleton click command that swaps which stream fills the main area: the initial click state
 * shows video and the active state shows the document, both through the stored player component
 * interface. The two-argument getInstance must run first so that interface is set.
 */
package com.evdanix.living_sdk.living.ui.living.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.ui.control.click.nochange.ClickCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;

public class PPTCommand extends ClickCommand {
    private static DuiaPlayerInterface.IPlayerComponentInterface mackInterface;

    private static PPTCommand cmackCommand = new PPTCommand();

    /**
     * The context argument is unused; each call replaces the shared interface.
     */
    public static PPTCommand getInstance(Context context, DuiaPlayerInterface.IPlayerComponentInterface componentInterface) {

        if (cmackCommand == null) {
            cmackCommand = new PPTCommand();
        }
        mackInterface = componentInterface;
        return cmackCommand;
    }


    @Override
    public void clickStatusInit(View view) {
        Log.e("clicktrue", "==============PPT");
        mackInterface.playerMainVideo();
        ((ImageView) view).setImageResource(R.drawable.duia_change_window);
    }

    @Override
    public void clickStatusActive(View view) {

        mackInterface.playerMainDoc();
        ((ImageView) view).setImageResource(R.drawable.duia_change_window);

        Log.e("clicktrue", "==============VIDEO");
    }


}
