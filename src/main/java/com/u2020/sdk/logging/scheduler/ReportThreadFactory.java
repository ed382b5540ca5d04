package com.u2020.sdk.logging.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names ReportExecutor's worker threads and makes them daemons, so pending reports never keep the
 * process alive.
 */
class ReportThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ComberReport-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
