/*
 * Implements the replay player control interface by forwarding each call, with its arguments
 * unchanged, to the VodGSPlayerControl given at construction. Return values, such as getErrMsg's
 * message, come straight from that player. The proxy adds no state, checks or ordering of its own,
 * so any call-order rules belong to the wrapped player.
 */
package com.evdanix.living_sdk.living.ui.vod.vodplay;

import android.app.Activity;
import android.content.Context;

import com.gensee.media.PlaySpeed;
import com.gensee.taskret.OnTaskRet;

/**
 * 回播播放控制代理
 */

public class PlayControlProxy implements VodPlayContract.VodGSPlayerControl {

    /**
     * Fixed at construction; a null here makes every later forwarded call throw
     * NullPointerException.
     */
    VodPlayContract.VodGSPlayerControl vodPlayerControl;

    public PlayControlProxy(VodPlayContract.VodGSPlayerControl VodGSPlayer){
        this.vodPlayerControl = VodGSPlayer;
    }


    @Override
    public void startPlay(String vodPath) {
        vodPlayerControl.startPlay(vodPath);
    }

    @Override
    public void resume() {
        vodPlayerControl.resume();
    }

    @Override
    public void stop() {
        vodPlayerControl.stop();
    }

    @Override
    public void pause() {
        vodPlayerControl.pause();
    }

    @Override
    public void release() {
        vodPlayerControl.release();
    }

    @Override
    public void seekTo(int progress) {
        vodPlayerControl.seekTo(progress);
    }

    /**
     * The task callback is passed through as given, so any result reaches taskRet only through the
     * wrapped player.
     */
    @Override
    public void setSpeed(PlaySpeed speed, OnTaskRet taskRet) {
        vodPlayerControl.setSpeed(speed,taskRet);
    }

    @Override
    public void changPlay(String vodPath) {
        vodPlayerControl.changPlay(vodPath);
    }

    @Override
    public void windowP2L(Activity activity, int scaleW, int playerH) {
        vodPlayerControl.windowP2L(activity,scaleW,playerH);
    }

    @Override
    public void windowL2P(Activity activity, int scaleW, int playerH) {
        vodPlayerControl.windowL2P(activity,scaleW,playerH);
    }

    @Override
    public String getErrMsg(int errCode, Context context) {
        return vodPlayerControl.getErrMsg(errCode,context);
    }

    @Override
    public void startSite(String vodPath) {
        vodPlayerControl.startSite(vodPath);
    }
}
