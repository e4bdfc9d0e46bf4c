/*
 * Maps wired-headset and Bluetooth broadcasts to a 0 or 1 state and calls busy or idle on the mic.
 */
package com.evdanix.living_sdk.living.ui.living.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

/** A headset (wired or Bluetooth) taken off ends the mic link; put on, it frees it again. */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private final DuiaLivingInterface.IPluginReceiverInterface mic;

    public HeadsetPlugReceiver(DuiaLivingInterface.IPluginReceiverInterface mic) {
        this.mic = mic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A headset-plug action reads its state extra, -1 if missing, and -1 then calls neither
        // method; any other action maps Bluetooth state 2 to 1 and everything else, a missing
        // extra too, to 0.
        int state = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                ? intent.getIntExtra("state", -1)
                : intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) == 2 ? 1 : 0;
        if (state == 0) {
            mic.receiverBussy();
        } else if (state == 1) {
            mic.receiverIdle();
        }
    }
}
