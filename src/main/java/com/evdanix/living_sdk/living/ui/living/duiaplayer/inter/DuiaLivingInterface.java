package com.evdanix.living_sdk.living.ui.living.duiaplayer.inter;

import android.app.Activity;
import android.view.View;

import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.living.chain.KitFilterChain;
import com.evdanix.living_sdk.living.ui.living.chain.PlayerRequest;
import com.evdanix.living_sdk.living.ui.living.chain.PlayerResponse;

/** The live room's steps and controls. */
public interface DuiaLivingInterface {

    /** One step of the room's start; it hands on to the chain when done. */
    interface FunctionFilter {
        void doFilter(PlayerRequest request, PlayerResponse response, KitFilterChain chain);
    }

    interface IClickStatusInterface {
        void clickStatusInit(View view);

        void clickStatusActive(View view);
    }

    interface IChangeViewInterface extends IClickStatusInterface {
        void changeView(View view, int resId);
    }

    interface IDuiaChooseProvider {
        DuiaSDKControlView.DuiaSDKControlInterface produceImpl(Activity activity,
                                                              DuiaPlayerInterface.IPlayerComponentInterface expandView,
                                                              CustomGSPPT view_can_drag_group, int classId);
    }

    /** Told when a phone call or a headset takes the audio, and when it is free again. */
    interface IPluginReceiverInterface {
        void receiverBussy();

        void receiverIdle();
    }
}
