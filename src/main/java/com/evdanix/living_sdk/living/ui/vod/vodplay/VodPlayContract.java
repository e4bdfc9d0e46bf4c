/*
 * Splits the replay player into the commands it takes and the two callback sets it gets back: the
 * VOD site's lookup answers, and the player's init, position, video, document and error events.
 */
package com.evdanix.living_sdk.living.ui.vod.vodplay;

import android.app.Activity;
import android.content.Context;

import com.gensee.entity.DocInfo;
import com.gensee.entity.VodObject;
import com.gensee.media.PlaySpeed;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/** The replay player: its controls and the callbacks of the VOD site and player. */
public interface VodPlayContract {

    interface VodGSPlayerControl {
        void startPlay(String vodPath);

        void resume();

        void stop();

        void pause();

        void release();

        void seekTo(int progress);

        /**
         * The speed change reports its result through taskRet instead of a return value.
         */
        void setSpeed(PlaySpeed speed, OnTaskRet taskRet);

        void changPlay(String vodPath);

        void windowP2L(Activity activity, int scaleW, int playerH);

        void windowL2P(Activity activity, int scaleW, int playerH);

        String getErrMsg(int errCode, Context context);

        void startSite(String vodPath);
    }

    interface VodSiteCallBack {
        void vodOnVodErr(int errCode);

        void vodOnVodObject(String webcast);

        void vodOnVodDetail(VodObject vodObject);
    }

    interface VodPlayCallBack {
        /**
         * Init brings the result code, whether the stream is live, its duration and its document
         * list in a single call.
         */
        void vodOnInit(int result, boolean isLive, int duration, List<DocInfo> docList);

        void vodOnPlayStop();

        void vodOnPosition(int time);

        void vodOnVideoSize(int id, int w, int h);

        void vodOnPageSize(int pos, int width, int height);

        void vodOnCaching(boolean isCaching);

        void vodOnVideoStart();

        void vodOnError(int errCode);

        void vodOnDocInfo(List<DocInfo> docList);
    }
}
