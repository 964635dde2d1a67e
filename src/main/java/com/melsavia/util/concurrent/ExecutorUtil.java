package com.melsavia.util.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Factories for executors.
 */
public final class ExecutorUtil {
    //--------------------------------------------------------------------------
    private ExecutorUtil() {
    }
    //--------------------------------------------------------------------------
    /**
     * An executor with one thread that does not keep the JVM alive, so its tasks stop when the
     * program ends.
     */
    public static ScheduledThreadPoolExecutor newSingleDaemonThreadExecutor() {
        return new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread returnVal = new Thread(runnable);
            returnVal.setDaemon(true);
            return returnVal;
        });
    }
    //--------------------------------------------------------------------------
}
