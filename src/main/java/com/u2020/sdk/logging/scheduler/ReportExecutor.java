/*
 * Keeps one lazily created, process-wide thread pool for report tasks, with one core thread, at
 * most two threads, a queue of 20 and a 60-second idle timeout. getInstance builds it with
 * double-checked locking on the class. Neither a rejected task nor a failed submission reaches the
 * caller: the rejection handler only logs, and execute logs anything thrown.
 */
package com.u2020.sdk.logging.scheduler;

import com.u2020.sdk.logging.util.SdkLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReportExecutor extends ThreadPoolExecutor {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 2;
    private static final int QUEUE_CAPACITY = 20;
    private static final long KEEP_ALIVE_SECONDS = 60L;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    /**
     * volatile is what makes the unlocked null check in getInstance see a fully built pool.
     */
    private static volatile ReportExecutor INSTANCE;

    private ReportExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        // Lets the single core thread end after 60 idle seconds too, so an idle pool holds no
        // threads.
        allowCoreThreadTimeOut(true);
    }

    public static ReportExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportExecutor.class) {
                if (INSTANCE == null) {
                    // A second thread starts only once 20 tasks are queued; with both threads busy
                    // and the queue full, the handler logs the task and drops it.
                    INSTANCE = new ReportExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), new ReportThreadFactory(), new AbortPolicy() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            SdkLog.debug("Task " + r.toString() + " rejected from " + executor.toString());
                        }
                    });
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        try {
            super.execute(command);
        } catch (Throwable e) {
            SdkLog.error(e.getMessage());
        }
    }
}
