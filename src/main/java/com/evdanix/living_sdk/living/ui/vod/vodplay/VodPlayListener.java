/*
 * Adapts the SDK's VODPlayer.OnVodPlayListener to VodPlayContract.VodPlayCallBack. It forwards
 * init, stop, position, video and page size, caching, video start, document info and errors to the
 * callback one to one. Pause, resume, seek, audio level and chat events are received but not
 * forwarded.
 */
package com.evdanix.living_sdk.living.ui.vod.vodplay;

import android.util.Log;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.VODPlayer;

import java.util.List;

public class VodPlayListener implements VODPlayer.OnVodPlayListener {
    private static final String TAG = "VodPlayListener";
    /**
     * Receives every forwarded event; it is set once in the constructor and never replaced.
     */
    VodPlayContract.VodPlayCallBack callback;


    public VodPlayListener(VodPlayContract.VodPlayCallBack callback) {
        this.callback = callback;

    }

    @Override
    public void onInit(int res, boolean isLteratency, int dura, List<DocInfo> infos) {
        // Arguments pass through unchanged, including the duration and the initial document list.
        callback.vodOnInit(res, isLteratency, dura, infos);

    }

    @Override
    public void onPlayStop() {
        callback.vodOnPlayStop();

    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onPosition(int position) {
        callback.vodOnPosition(position);
    }

    @Override
    public void onVideoSize(int id, int width, int height) {
        callback.vodOnVideoSize(id, width, height);
    }

    @Override
    public void onPageSize(int pos, int width, int height) {
        callback.vodOnPageSize(pos, width, height);
    }

    @Override
    public void onSeek(int time) {
    }

    @Override
    public void onAudioLevel(int audioLevel) {
    }

    @Override
    public void onCaching(boolean isCaching) {
        callback.vodOnCaching(isCaching);
    }

    @Override
    public void onVideoStart() {
        callback.vodOnVideoStart();

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {
        // Forwards first, then logs the list size, counting a null list as 0.
        callback.vodOnDocInfo(list);
        Log.e("VodGeenSeenPlayer", "=============onDocInfo" + (list != null ? list.size() : 0));
    }

    @Override
    public void onError(int errCode) {
        // The error code passes through unchanged; VodGeenSeenPlayer sends it to its handler as
        // message 6.
        callback.vodOnError(errCode);
        Log.e(TAG, "VodPlayListener>>>>onError>>>>>");
    }
}
