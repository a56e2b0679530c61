package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

/**
 * A named job and when it fires.
 */
public abstract class Trigger {
    /**
     * The key ScheduledManager cancels by; triggers sharing a name share one entry.
     */
    private final String name;
    private final Job job;

    protected Trigger(String name, Job job) {
        this.name = name;
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public Job getJob() {
        return job;
    }

    /**
     * Milliseconds from now until the job fires, 0 when that time has passed.
     */
    public abstract long getDelay();
}
