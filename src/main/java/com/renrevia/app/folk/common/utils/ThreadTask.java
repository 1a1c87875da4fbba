/*
 * Lazily created singleton that owns two single-thread scheduled executors, one for database work
 * and one for network work. Each runs its tasks one at a time after the given delay in
 * milliseconds, so work on one executor never overlaps. The two executors run in parallel with
 * each other.
 */
package com.renrevia.app.folk.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务：数据库读写与网络各用一个线程，按提交顺序执行，第二个参数为延迟的毫秒数。
 */
public class ThreadTask {

    private static ThreadTask instance;

    private final ScheduledExecutorService dbExecutor = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService netExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized ThreadTask getInstance() {
        if (instance == null) {
            instance = new ThreadTask();
        }
        return instance;
    }

    public void executorDBThread(Runnable task, long delayMillis) {
        // Tasks run in order of trigger time, so a later task with a shorter delay can run first.
        // A task that throws is recorded in the discarded future and not reported.
        dbExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void executorNetThread(Runnable task, long delayMillis) {
        netExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
