package com.evdanix.qbank.utils;

import android.os.Handler;
import android.os.Looper;

import com.evdanix.qbank.bean.answer.PaperEntity;

/**
 * The clock of the answer screens, one a process. start() runs it from the seconds a paper has
 * used: each second it adds one to them (and to the paper's useTime), counts the second to the
 * page on screen (the AudioStateListener added last) and tells the tick listener the seconds used,
 * or, for a paper with a limit, the seconds left; when none are left it stops and tells the finish
 * listener. A paper being read (state 100) is not timed. pause() holds it, stop() also lets the
 * page go.
 */
public class QbankTimerManager {

    public interface TickListener {
        void onTick(long seconds);
    }

    public interface FinishListener {
        void onFinish();
    }

    /** A page that counts the seconds it is on screen. */
    public interface AudioStateListener {
        default void countUseTime() {
        }

        default void onTick() {
        }
    }

    /** The paper mode whose papers have a time limit and count down. */
    public static final int MODE_EXAM = 3;

    private static final QbankTimerManager INSTANCE = new QbankTimerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private TickListener tickListener;
    private FinishListener finishListener;
    private AudioStateListener page;
    private PaperEntity paper;
    private long used;
    private long limit;

    public static QbankTimerManager getInstance() {
        return INSTANCE;
    }

    public void setTickListener(TickListener listener) {
        tickListener = listener;
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void addAudioStateListener(AudioStateListener listener) {
        page = listener;
    }

    public void addListener(AudioStateListener listener) {
        addAudioStateListener(listener);
    }

    /** Lets the page go if it is the one counted. */
    public void removeListener(AudioStateListener listener) {
        if (page == listener) {
            page = null;
        }
    }

    /** Times the paper (its useTime) in the paper mode (MODE_EXAM counts its limitTime down). */
    public void start(PaperEntity paper, int mode, int state) {
        pause();
        if (paper == null) {
            return;
        }
        this.paper = paper;
        run(paper.useTime, mode == MODE_EXAM ? paper.limitTime : 0, state);
    }

    /** Times from the seconds used, counting down to the limit where there is one (above 0). */
    public void start(long usedTime, long limitTime, int state) {
        pause();
        paper = null;
        run(usedTime, limitTime, state);
    }

    private void run(long usedTime, long limitTime, int state) {
        used = usedTime;
        limit = limitTime;
        tell();
        if (state != 100 && (limit <= 0 || used < limit)) {
            handler.postDelayed(tick, 1000);
        } else if (state != 100 && finishListener != null) {
            finishListener.onFinish();
        }
    }

    private void tick() {
        used++;
        if (paper != null) {
            paper.useTime = used;
        }
        if (page != null) {
            page.countUseTime();
            page.onTick();
        }
        tell();
        if (limit > 0 && used >= limit) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    private void tell() {
        if (tickListener != null) {
            tickListener.onTick(limit > 0 ? Math.max(limit - used, 0) : used);
        }
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        page = null;
    }
}
