/*
 * Wraps one shared ExoPlayer so that one media URL plays at a time, and reports readiness,
 * progress, release and errors through four listener interfaces. play() stores the caller's
 * listeners. For a new URL it first resets and then prepares that URL; for the current URL it
 * resumes. After that, analyticsListener drives state: the first ready state starts a 500 ms
 * progress timer, the ended state sends a final report and resets, and turning play-when-ready off
 * goes through pause(). release() nulls the static player, and only getInstance() builds a new
 * one.
 */
package com.evdanix.qbank.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evdanix.module_frame.living.APPReflect;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoPlayerManager {

    /**
     * Created lazily by getInstance(), which does no locking.
     */
    private static VideoPlayerManager instance = null;
    /**
     * Set while a new URL is preparing and cleared at the first ready state; play() returns early
     * for the same URL while it is set, and pause() treats it as an abandoned load.
     */
    private boolean loading;

    /**
     * Static, so it is shared beyond the instance; release() sets it to null.
     */
    private static SimpleExoPlayer player;
    private ReadyListener readyListener;
    private ProgressListener progressListener;
    private ReleaseListener releaseListener;
    private ErrorListener errorListener;

    /**
     * URL last passed to prepareUrl(); reset(), release() and a pause() during loading set it to
     * "", so the next play() of any URL prepares afresh.
     */
    private String currentUrl;
    private Player.EventListener eventListener;
    private io.reactivex.disposables.Disposable progressDisposable;
    private com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;

    /**
     * Last playback state seen with play-when-ready on, with buffering skipped; -1 means no ready
     * state has been handled yet, and that value gates the one-time ready handling.
     */
    private int lastState = -1;

    private SimpleExoPlayer getPlayer() {
        return player;
    }

    public interface ProgressListener {
        /**
         * 当前播放进度
         *
         * @param progress 进度，千分比
         * @param position 当前位置
         */
        void onProgress(int progress, int position);
    }

    public interface ReadyListener {
        /**
         * firstReady is true when a new URL is about to be prepared, and false after a resume or a
         * reached ready state.
         */
        void onReady(SimpleExoPlayer player, boolean firstReady);
    }

    public interface ReleaseListener {
        void onRelease(SimpleExoPlayer player);
    }

    public interface ErrorListener {
        void onError(SimpleExoPlayer player, IOException e, ExoPlaybackException error);
    }

    private VideoPlayerManager() {

    }

    /**
     * A failed build is only printed, which leaves player null.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }

        if (player == null) {
            try {
                player = new SimpleExoPlayer.Builder(AppContextHolder.getContext()).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * An IllegalStateException from the player is printed and swallowed.
     */
    private void startPlayer() {
        try {
            if (player != null)
                player.setPlayWhenReady(true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a subscription only when none is live, so repeated ready events don't stack timers;
     * ticks are delivered on the Android main thread, where the player is read.
     */
    private void startProgressTimer() {
        if (progressDisposable == null || progressDisposable.isDisposed()) {
            progressDisposable = Observable
                    .interval(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            if (getPlayer() != null && isPlaying()) {
                                reportProgress();
                            }
                        }

                    });
        }
    }

    /**
     * Example: 30000 ms of 120000 ms gives 30000*1000/120000 = 250 per mille and position 30
     * seconds. The long multiply keeps position*1000 within range, and a zero or negative
     * (unknown) duration sends nothing.
     */
    private void reportProgress() {
        int currentPosition = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();
        if (duration > 0) {
            int progress = (int) (currentPosition * 1000L / duration);
            if (progressListener != null) {
                progressListener.onProgress(progress, currentPosition / 1000);
            }
        }
    }

    /**
     * Unlike reset(), this frees the player itself and does not notify the release listener.
     */
    public void release() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            loading = false;
            currentUrl = "";
            if (progressDisposable != null) {
                progressDisposable.dispose();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty url never matches, so the "" stored after a reset matches nothing.
     */
    public boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(url) && url.equals(currentUrl);
    }

    /**
     * Same test as isPlaying(), plus the requirement that url is the current URL.
     */
    public boolean isPlayingUrl(String url) {
        boolean playing = false;
        if (!TextUtils.isEmpty(url) && url.equals(currentUrl)) {
            if (player != null && player.getPlayWhenReady()) {
                // 3: ready
                if (player.getPlaybackState() == 3) {
                    playing = true;
                }
            }
        }
        return playing;
    }

    /**
     * Stops the progress timer when pausing playback. If a load was still pending, it also forgets
     * the URL, so a later play() of it prepares again instead of returning early.
     */
    public void pause() {
        try {
            if (player != null && isPlaying()) {
                player.setPlayWhenReady(false);
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
            }
            if (loading && player != null) {
                loading = false;
                currentUrl = "";
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 3 is ready, so a player that is buffering or has play-when-ready off counts as not
     * playing.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == 3;
    }

    /**
     * Example: 500 per mille of a 60000 ms duration seeks to 60000*500/1000 = 30000 ms; the long
     * cast keeps the product within range.
     */
    public void seekToPermille(int progress) {
        try {
            if (player != null && isPlaying()) {
                int position = (int) ((int) player.getDuration() * (long) progress / 1000);
                player.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on player existing, as getInstance() provides.
     */
    public void prepareUrl(String url) {
        currentUrl = url;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
        player.setMediaItem(mediaItem);
        player.prepare();
        startPlayer();
    }

    public void play(String url, ProgressListener progressListener, ReadyListener readyListener, ReleaseListener releaseListener, ErrorListener errorListener) {
        //直播录播播放之前，需要停止当前的直播录播
        APPReflect.closeLivingAndRecord();
        if (dataSourceFactory == null) {
            dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
                    AppContextHolder.getContext(), Util.getUserAgent(AppContextHolder.getContext(),
                    AppContextHolder.getContext().getPackageName()));
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A different URL ends the previous session: its release listener is told first, and
        // reset() then stops the player and clears the state.
        if (!url.equals(currentUrl)) {
            if (this.releaseListener != null) {
                this.releaseListener.onRelease(player);
                this.releaseListener = null;
            }
            reset();
        }

        // The listeners are replaced on every call, even for the same URL.
        this.progressListener = progressListener;
        this.readyListener = readyListener;
        this.releaseListener = releaseListener;
        this.errorListener = errorListener;
        // A load of this URL is already in progress, so only the new listeners are kept.
        if (loading && url.equals(currentUrl)) {
            return;
        }
        loading = false;
        // The same URL is already prepared: resume and report ready with firstReady false, since
        // loading was just cleared.
        if (url.equals(currentUrl)) {
            startPlayer();
            if (this.readyListener != null) {
                readyListener.onReady(player, loading);
            }
        } else {
            // onReady(true) fires before prepare; the real ready state comes later through
            // analyticsListener.
            loading = true;
            if (this.readyListener != null) {
                readyListener.onReady(player, true);
            }
            prepareUrl(url);
            //为player添加一个监听，获取错误或者其他监听
            player.addAnalyticsListener(analyticsListener);
            //在播放器状态更改时调用
            if (eventListener != null) {
                // Only one event listener stays attached across repeated plays of new URLs.
                player.removeListener(eventListener);
            }
            eventListener = new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {

                }
            };
            player.addListener(eventListener);
        }
    }

    /**
     * Stops without releasing the player. Setting lastState to -1 re-arms the first-ready
     * handling, and the release listener is notified once and then dropped. It does nothing when
     * player is null.
     */
    public void reset() {
        try {
            if (player != null) {
                player.stop();
                loading = false;
                currentUrl = "";
                lastState = -1;
                player.removeAnalyticsListener(analyticsListener);
                if (releaseListener != null) {
                    releaseListener.onRelease(player);
                    releaseListener = null;
                }
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
            // Playback errors arrive here with a null IOException.
            if (errorListener != null) {
                errorListener.onError(getPlayer(), null, error);
            }
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                // 3: ready
                if (playbackState == 3) {
                    // Only a ready state with lastState -1 fires onReady(false) and starts the
                    // timer; a seek goes buffering then ready with lastState still 3, so it fires
                    // nothing.
                    if (lastState == -1) {
                        Log.e("onPlayerStateChanged", "onPlayerStateChanged-----" + playbackState);
                        loading = false;
                        startPlayer();
                        if (readyListener != null) {
                            readyListener.onReady(getPlayer(), loading);
                        }
                        startProgressTimer();
                    }
                }
                // 4: ended
                if (playbackState == 4) {
                    // Ended (4): the timer stops and the listener gets 1000 with the duration in
                    // seconds, followed by a 0, 0 report.
                    if (progressDisposable != null) {
                        progressDisposable.dispose();
                    }
                    if (progressListener != null) {
                        progressListener.onProgress(1000, Long.valueOf(getPlayer().getDuration()).intValue() / 1000);
                        progressListener.onProgress(0, 0);
                    }
                    reset();
                    // reset() nulls releaseListener after notifying it, so this call fires only if
                    // reset() did not notify.
                    if (releaseListener != null) {
                        releaseListener.onRelease(getPlayer());
                    }
                }
                // Buffering (2) is not kept, so the ready that follows a start or a resume still
                // finds -1 when the player buffers first.
                if (playbackState != 2) {
                    lastState = playbackState;
                }
                Log.e("onPlayerStateChanged", "lastVideoState---" + lastState);
            } else {
                // Setting lastState to -1 means a later resume fires onReady and restarts the
                // timer.
                pause();
                lastState = -1;
                Log.e("onPlayerStateChanged", "lastVideoState---" + lastState);
            }
        }
    };

}
