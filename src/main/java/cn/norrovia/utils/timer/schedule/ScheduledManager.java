/*
 * schedule hands a trigger's job to one daemon thread, to run after the trigger's delay, and keeps
 * the future under the trigger's name. cancel looks the future up by that name and removes it.
 * Both methods lock the manager, so the map is used by one caller at a time.
 */
package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs triggered jobs on a background thread; a job that has not fired yet can be cancelled by
 * its trigger's name.
 */
public class ScheduledManager {
    private static ScheduledManager instance;
    private final HashMap<String, ScheduledFuture<?>> pending = new HashMap<>();
    /**
     * The single thread runs jobs one after another. Because it is a daemon, it does not keep the
     * JVM alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ULScheduledManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public synchronized void schedule(final Trigger trigger) {
        // A second trigger with the same name replaces the stored future, so cancel then reaches
        // only the newer one. The delay is read once, at this point.
        pending.put(trigger.getName(), executor.schedule(new Runnable() {
            @Override
            public void run() {
                trigger.getJob().execute(trigger);
            }
        }, trigger.getDelay(), TimeUnit.MILLISECONDS));
    }

    public synchronized void cancel(String name) {
        ScheduledFuture<?> future = pending.remove(name);
        if (future != null) {
            // false lets a job that is already running finish; only a job that has not started is
            // stopped.
            future.cancel(false);
        }
    }
}
