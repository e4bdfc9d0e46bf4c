package com.evdanix.logupload.catchanr;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * A thread that posts a tick to the main thread every interval and reports an ANR to its listener
 * when the tick has not run by the next check. After a report it waits for the main thread to
 * answer again before it reports another.
 */
public class ANRWatchDog extends Thread {

    private final int timeoutInterval;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;
    private boolean mainThreadOnly;
    private ANRListener listener;

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    public ANRWatchDog(int timeoutInterval) {
        super("ANR-WatchDog");
        this.timeoutInterval = timeoutInterval;
    }

    /** Reports only the main thread's stack, not every thread's. */
    public ANRWatchDog setReportMainThreadOnly() {
        mainThreadOnly = true;
        return this;
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            ticked = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked = true;
                }
            });
            try {
                Thread.sleep(timeoutInterval);
            } catch (InterruptedException e) {
                return;
            }
            if (ticked) {
                reported = false;
            } else if (!reported && listener != null) {
                reported = true;
                listener.onAppNotResponding(error());
            }
        }
    }

    private ANRError error() {
        Thread main = Looper.getMainLooper().getThread();
        ANRError.ThreadStack others = null;
        if (!mainThreadOnly) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey() != main && entry.getKey() != this) {
                    others = new ANRError.ThreadStack(entry.getKey(), others);
                }
            }
        }
        return new ANRError("Application Not Responding for at least " + timeoutInterval + " ms",
                new ANRError.ThreadStack(main, others));
    }
}
