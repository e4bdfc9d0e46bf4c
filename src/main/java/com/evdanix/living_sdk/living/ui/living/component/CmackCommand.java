/*
 * Singleton click command that drives the mic-link button through a three-way state held in the
 * static byte cmackStatus. Zero makes a click show a notice dialog. A negative value lets the user
 * raise a hand or cancel it. A positive value asks for confirmation before hanging up. The state
 * is set by changeView (from the drawable id and a wired-headset check), by setCmackStatus (also
 * reached through receiverBussy and receiverIdle) and by responseDown after a hang-up. Hand-up,
 * hang-up and mic-close calls go to the static component interface cast to
 * IPlayerMainComponentInterface, so the two-argument getInstance must have stored it before any
 * click arrives.
 */
package com.evdanix.living_sdk.living.ui.living.component;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.DuiaDialogHelper;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.control.click.change.ClickChangeCommand;
import com.evdanix.living_sdk.living.ui.living.component.view.DuiaSDKMackBarView;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;

import de.greenrobot.event.EventBus;

public class CmackCommand extends ClickChangeCommand implements DuiaLivingInterface.IPluginReceiverInterface, DuiaSDKMackBarView.DuiaSDKMackBarInterface {
    /**
     * Created eagerly and publicly writable, so the null checks in getInstance only matter if this
     * field has been cleared.
     */
    public static CmackCommand cmackCommand = new CmackCommand();
    private static DuiaPlayerInterface.IPlayerComponentInterface mackInterface;
    /**
     * Used only to look up dialog strings; every getInstance call overwrites it.
     */
    private static Context ctx;

    /**
     * Holds 0, -4 or 31; the code only tests the sign.
     */
    private static byte cmackStatus = 0;

    /**
     * Replaces the shared component interface on every call, so the last caller's interface
     * receives all player calls.
     */
    public static CmackCommand getInstance(Context context, DuiaPlayerInterface.IPlayerComponentInterface componentInterface) {
        ctx = context;
        if (cmackCommand == null) {
            cmackCommand = new CmackCommand();
        }
        mackInterface = componentInterface;
        return cmackCommand;
    }

    /**
     * Leaves mackInterface as the previous two-argument call set it.
     */
    public static CmackCommand getInstance(Context context) {
        ctx = context;
        if (cmackCommand == null) {
            cmackCommand = new CmackCommand();
        }
        return cmackCommand;
    }

    /**
     * 可点击的状态
     */
    public boolean canClick() {
        // True only after changeView(js_status2) or setCmackStatus(2), which both store 31.
        return cmackStatus > 0;
    }


    @Override
    public void clickStatusInit(View view) {

        if (cmackStatus == 0) {
            noticeDialog(view);
        } else if (cmackStatus < 0) {
            // The view's tag is a toggle: a null tag raises the hand and marks the view "hasMack",
            // and a non-null tag clears the mark and hangs up.
            if (((ImageView) view).getTag() == null) {
                ((ImageView) view).setTag("hasMack");
                ((ImageView) view).setImageResource(R.drawable.js_status1);
                ((DuiaPlayerInterface.IPlayerMainComponentInterface) mackInterface).playerHandup(true, false);
            } else {
                ((ImageView) view).setTag(null);
                responseDown(view);
            }
        } else {
            controDialopg(view);
        }
    }

    @Override
    public void clickStatusActive(View view) {
        // Dispatches on the same three states as clickStatusInit, testing the positive case first.
        if (cmackStatus > 0) {
            controDialopg(view);

        } else if (cmackStatus < 0) {
            if (((ImageView) view).getTag() == null) {
                ((ImageView) view).setTag("hasMack");
                ((ImageView) view).setImageResource(R.drawable.js_status1);
                ((DuiaPlayerInterface.IPlayerMainComponentInterface) mackInterface).playerHandup(true, false);
            } else {
                ((ImageView) view).setTag(null);
                responseDown(view);
            }
        } else {
            noticeDialog(view);
        }

    }

    /**
     * Maps external codes: 1 gives -4, 2 gives 31, 3 gives 0, and any other code leaves the state
     * unchanged.
     */
    public void setCmackStatus(int status) {
        switch (status) {
            case 1:
                cmackStatus = -4;
                break;
            case 2:
                cmackStatus = 31;
                break;
            case 3:
                // The mic is closed only if it was connected, and this check must come before the
                // state is reset to 0.
                if (cmackStatus > 0) {
                    ((DuiaPlayerInterface.IPlayerMainComponentInterface) mackInterface).playerOpenMic(false);
                }
                cmackStatus = 0;
                break;

        }
    }

    @Override
    public void changeView(View view, @DrawableRes int resId) {

        // For example, js_status2 gives 31; any other drawable gives -4 with a wired headset
        // plugged in, or 0 without one.
        if (resId == R.drawable.js_status2) {
            cmackStatus = 31;
        } else {
            // The view's context must be an Activity for this cast to succeed.
            AudioManager audoManager = (AudioManager) ((Activity) view.getContext()).getSystemService(Context.AUDIO_SERVICE);
            if (audoManager.isWiredHeadsetOn()) {
                cmackStatus = -4;
            } else {
                cmackStatus = 0;
            }
        }
        ((ImageView) view).setImageResource(resId);
    }

    private void controDialopg(final View view) {
        // OK hangs up through responseDown; Cancel leaves the state and the icon unchanged.
        DuiaDialogHelper.createOkCancelDiolag((Activity) view.getContext(),
                "",
                ctx.getString(R.string.down_headwear),
                false,
                new DuiaDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doOkAction() {
                        responseDown(view);
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();

    }

    private void noticeDialog(View view) {
        // Informational only: the listener is null, so dismissing it changes no state.
        DuiaDialogHelper.showOneButtonDiolag(
                (Activity) (view.getContext()),
                "",
                ctx.getString(R.string.headwear),
                ctx.getString(R.string.zhidaole),
                true, null);


    }

    private void responseDown(View view) {

        ((ImageView) view).setImageResource(R.drawable.js_status0);
        ((DuiaPlayerInterface.IPlayerMainComponentInterface) mackInterface).playerHandup(false, (cmackStatus > 0));
        //当挂断的时候才进行赋值
        cmackStatus = -4;

    }


    public void resotreStatus() {
        // Resets to the no-headset state without calling the player.
        cmackStatus = 0;
    }

    @Override
    public void receiverBussy() {
        setCmackStatus(1);
    }

    @Override
    public void receiverIdle() {
        // Posts event code 15 on the default EventBus before code 3, which also closes the mic if
        // it was connected.
        EventBus.getDefault().post(new EventDuiaSDKMsg(15, null));
        setCmackStatus(3);
    }

    @Override
    public void btnMackBar(View view) {
        // Every tap on the mic bar asks for hang-up confirmation, whatever the current state.
        controDialopg(view);
    }
}
