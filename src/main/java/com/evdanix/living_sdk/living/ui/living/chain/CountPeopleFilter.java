/*
 * For every request, builds a DuiaSDKCountView, adds it to the rl_ren_container group inside
 * othersContainer, and then hands the request to the rest of the chain.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKCountView;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

public class CountPeopleFilter implements DuiaLivingInterface.FunctionFilter {
    private Context context;
    private ViewGroup othersContainer;
    public CountPeopleFilter(Context context,ViewGroup othersContainer){
        this.context = context;
        this.othersContainer = othersContainer;
    }
    @Override
    public void doFilter(PlayerRequest playerRequest, PlayerResponse playerResponse, KitFilterChain kitFilterChain) {
        // The context must be an Activity; any other Context type makes this cast throw
        // ClassCastException.
        DuiaSDKCountView view = new DuiaSDKCountView((Activity) context);
        ViewGroup rl_ren_left = (ViewGroup) othersContainer.findViewById(R.id.rl_ren_container);
        // A new view is added on every pass, so running the chain twice leaves two count views in
        // the container.
        rl_ren_left.addView(view);
        kitFilterChain.doFilter(playerRequest, playerResponse, kitFilterChain);
    }
}
