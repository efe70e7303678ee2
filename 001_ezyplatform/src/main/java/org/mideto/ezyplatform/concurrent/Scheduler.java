package org.mideto.ezyplatform.concurrent;

import com.tvd12.ezyfox.util.EzyLoggable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks at a fixed rate on a few daemon threads. Tasks may be scheduled before start(), for
 * example by services while the beans are made; they begin to run once start() is called.
 */
public class Scheduler extends EzyLoggable {

    private static final int THREAD_POOL_SIZE = 2;

    private ScheduledExecutorService executorService;
    private final List<Runnable> pendingSchedules = new ArrayList<>();

    public synchronized void start() {
        if (executorService != null) {
            return;
        }
        AtomicInteger threadCount = new AtomicInteger();
        executorService = Executors.newScheduledThreadPool(THREAD_POOL_SIZE, runnable -> {
            Thread thread = new Thread(
                runnable,
                getClass().getSimpleName() + "-" + threadCount.incrementAndGet()
            );
            thread.setDaemon(true);
            return thread;
        });
        pendingSchedules.forEach(Runnable::run);
        pendingSchedules.clear();
    }

    /**
     * A run that throws is logged and the task keeps its schedule.
     */
    public synchronized void scheduleAtFixRate(
        Runnable task,
        long initialDelay,
        long period,
        TimeUnit unit
    ) {
        Runnable schedule = () -> executorService.scheduleAtFixedRate(
            () -> {
                try {
                    task.run();
                } catch (Throwable e) {
                    logger.warn("scheduled task: {} failed", task, e);
                }
            },
            initialDelay,
            period,
            unit
        );
        if (executorService == null) {
            pendingSchedules.add(schedule);
        } else {
            schedule.run();
        }
    }
}
