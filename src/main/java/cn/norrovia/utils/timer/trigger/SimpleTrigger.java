/*
 * The delay is computed from the start date each time it is asked for, so it shrinks as time
 * passes.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * Fires its job once, at the given date.
 */
public class SimpleTrigger extends Trigger {
    private final Date startTime;

    public SimpleTrigger(String name, Date startTime, Job job) {
        super(name, job);
        this.startTime = startTime;
    }

    @Override
    public long getDelay() {
        // A date in the past gives 0, so the job runs at once.
        return Math.max(0, startTime.getTime() - System.currentTimeMillis());
    }
}
