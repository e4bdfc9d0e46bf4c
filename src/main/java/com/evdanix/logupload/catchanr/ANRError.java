package com.evdanix.logupload.catchanr;

/**
 * An Application Not Responding: its cause chain holds the stack of each thread watched, the main
 * thread first.
 */
public class ANRError extends Error {

    ANRError(String message, Throwable threads) {
        super(message, threads);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    /** One thread's stack, as a link of the cause chain. */
    static class ThreadStack extends Throwable {

        ThreadStack(Thread thread, ThreadStack next) {
            super(thread.getName() + " (state = " + thread.getState() + ")", next);
            setStackTrace(thread.getStackTrace());
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }
}
