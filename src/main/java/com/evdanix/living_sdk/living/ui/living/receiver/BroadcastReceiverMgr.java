/*
 * Turns phone-state broadcasts into busy and idle calls on the room's player, but only when that
 * player takes those calls.
 */
package com.evdanix.living_sdk.living.ui.living.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;

/** A phone call takes the audio from the room's player while it rings or is on. */
public class BroadcastReceiverMgr extends BroadcastReceiver {
    private final DuiaPlayerInterface.IPlayerComponentInterface player;

    public BroadcastReceiverMgr(DuiaPlayerInterface.IPlayerComponentInterface player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The player is held by its component type, so it gets calls only if it also implements
        // IPluginReceiverInterface; otherwise every broadcast is ignored.
        if (!(player instanceof DuiaLivingInterface.IPluginReceiverInterface)) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // IDLE frees the audio, and any other state that is present, such as ringing or off-hook,
        // marks it busy; an intent with no state extra does nothing.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            ((DuiaLivingInterface.IPluginReceiverInterface) player).receiverIdle();
        } else if (state != null) {
            ((DuiaLivingInterface.IPluginReceiverInterface) player).receiverBussy();
        }
    }
}
