/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the VOD player. Nothing is
 * decoded: it keeps the play position of the recording, which moves once a second (by the speed)
 * while playing, and reports it, the page shown and the chat reached through its listener.
 */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays nothing back: a main-thread tick moves the position each second by 1000 ms times the speed
 * rate (1250 ms at SPEED_125), capped at the duration. Init, page, chat and stop events are all
 * derived from that counter.
 */
public class VODPlayer {

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean isCaching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onDocInfo(List<DocInfo> docInfos);

        void onError(int errCode);
    }

    private static final int TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnVodPlayListener listener;
    private VodSeed seed;
    private int position;
    private int pageTime = -1;
    private boolean playing;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || seed == null) {
                return;
            }
            int from = position;
            position = Math.min(seed.duration, position + Math.round(TICK * speed.getRate()));
            report(from);
            if (position >= seed.duration) {
                playing = false;
                listener.onPlayStop();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** Opens the recording and plays it from the start. */
    public boolean play(String vodId, OnVodPlayListener listener, String password, boolean isLive) {
        handler.removeCallbacks(tick);
        this.listener = listener;
        android.content.Context context = docView != null ? docView.getContext() : videoView != null ? videoView.getContext() : null;
        seed = context == null ? null : VodSeed.find(context, vodId);
        if (seed == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VODPlayer.this.listener.onError(15);
                }
            });
            return false;
        }
        position = 0;
        pageTime = -1;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seed == null) {
                    return;
                }
                VODPlayer.this.listener.onInit(0, true, seed.duration, seed.docs);
                VODPlayer.this.listener.onVideoSize(0, seed.width, seed.height);
                VODPlayer.this.listener.onVideoStart();
                report(-1);
                handler.postDelayed(tick, TICK);
            }
        });
        return true;
    }

    public boolean pause() {
        if (seed == null || !playing) {
            return false;
        }
        playing = false;
        handler.removeCallbacks(tick);
        listener.onPlayPause();
        return true;
    }

    public boolean resume() {
        if (seed == null || playing || position >= seed.duration) {
            return false;
        }
        playing = true;
        listener.onPlayResume();
        handler.postDelayed(tick, TICK);
        return true;
    }

    public boolean seekTo(int time) {
        if (seed == null) {
            return false;
        }
        int from = position;
        position = Math.max(0, Math.min(seed.duration, time));
        listener.onSeek(position);
        // A backward seek passes -1, so the chat up to the new position is sent again. A forward
        // seek passes the old position, so only the chat skipped over is sent.
        report(position > from ? from : -1);
        return true;
    }

    /**
     * The speed is kept even with no recording open, and onTaskRet is answered at once, with
     * success only when a recording is open.
     */
    public boolean setSpeed(PlaySpeed speed, OnTaskRet onTaskRet) {
        this.speed = speed;
        if (onTaskRet != null) {
            onTaskRet.onTaskRet(seed != null, 0, speed.name());
        }
        return seed != null;
    }

    public boolean stop() {
        playing = false;
        handler.removeCallbacks(tick);
        return seed != null;
    }

    public void release() {
        stop();
        seed = null;
    }

    /** Reports the position, the page shown at it when that changed, and the chat since from. */
    private void report(int from) {
        listener.onPosition(position);
        PageInfo shown = null;
        for (DocInfo doc : seed.docs) {
            for (PageInfo page : doc.getPages()) {
                if (page.getTimeStamp() <= position && (shown == null || page.getTimeStamp() >= shown.getTimeStamp())) {
                    shown = page;
                }
            }
        }
        if (shown != null && shown.getTimeStamp() != pageTime) {
            pageTime = shown.getTimeStamp();
            if (docView != null) {
                docView.showPage(shown.getTitle());
            }
            listener.onPageSize(pageTime, seed.width, seed.height);
        }
        List<ChatMsg> reached = new ArrayList<>();
        for (ChatMsg msg : seed.chat) {
            if (msg.getTimeStamp() > from && msg.getTimeStamp() <= position) {
                reached.add(msg);
            }
        }
        if (!reached.isEmpty()) {
            listener.onChat(reached);
        }
    }
}
